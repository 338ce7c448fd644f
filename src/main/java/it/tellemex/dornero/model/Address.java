package it.tellemex.dornero.model;

/**
 * Address of a voucher or good; the app reads none of its fields.
 */
public class Address {

}
