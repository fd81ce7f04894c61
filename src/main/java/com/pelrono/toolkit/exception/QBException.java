/*
 * A checked exception type that adds no members to Exception.
 */
package com.pelrono.toolkit.exception;

public class QBException extends Exception {

}
