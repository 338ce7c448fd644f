package it.tellemex.dornero.model;

/**
 * One FAQ entry; the app reads none of its fields.
 */
public class Faq {

}
