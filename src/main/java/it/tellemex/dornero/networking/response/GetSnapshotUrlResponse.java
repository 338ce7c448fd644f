/*
 * Declares an empty type with no fields, methods or base class.
 */
package it.tellemex.dornero.networking.response;

public class GetSnapshotUrlResponse {
}
