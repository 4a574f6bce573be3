/*
 * Unchecked exception that adds no fields or constructors of its own.
 */
package app.error;

public class AppException extends RuntimeException {}
