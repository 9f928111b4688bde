package com.eg;

/**
 * This exception is used when there are problems verifying server certificates.
 */
public class CertificateVerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new certificate verification exception.
	 *
	 * @param exception the exception
	 * @param exceptionThrowable the exception throwable
	 */
	public CertificateVerificationException(String exception, Throwable exceptionThrowable){
		super(exception,exceptionThrowable);

	}

	/**
	 * Instantiates a new certificate verification exception.
	 *
	 * @param exception the exception
	 */
	public CertificateVerificationException(String exception){
		super (exception);
		
	}
}
