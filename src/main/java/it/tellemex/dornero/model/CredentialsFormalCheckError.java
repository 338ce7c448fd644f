package it.tellemex.dornero.model;

/**
 * Indicates an error in the credentials provided.
 */
public enum CredentialsFormalCheckError {
	/**
	 * string does not represent a properly formatted email address
	 */
	NOT_VALID_EMAIL,
	/**
	 * password is too short
	 */
	PASSWORD_TOO_SHORT
}
