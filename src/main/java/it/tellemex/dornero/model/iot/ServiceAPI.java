package it.tellemex.dornero.model.iot;

/**
 * Element of onboard_alyt.sr's "services" list. The app never builds one (the onboarding request
 * is not sent anywhere), so it carries no fields.
 */
public class ServiceAPI {

}
