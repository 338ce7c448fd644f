package it.tellemex.dornero.model;

/**
 * Define the types of user account considered
 * <ul>
 * <li>ACCOUNT_ALICE</li>
 * <li>ACCOUNT_MYTIM</li>
 * <li>ACCOUNT_STRONG</li>
 * <li>ACCOUNT_LIGHT</li>
 * </ul>
 */

public enum AccountType {

	/**
	 * User has credentials of a strong account
	 */
	ACCOUNT_STRONG,
	/**
	 * User has Alice account
	 */
	ACCOUNT_ALICE,
	/**
	 * User has MyTim account
	 */
	ACCOUNT_MYTIM,
	/**
	 * User has not-confirmed/hidden identity
	 */
	ACCOUNT_LIGHT;
}
