package it.tellemex.dornero.networking.response;

/**
 * One message (SOS) service of the account; only the presence of the list matters.
 */
public class MessageService {

}
