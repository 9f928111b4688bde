/*
 * Empty package-private class with no fields or methods.
 */
package unnamed;

class EgSolaceLogCredential$1 {}
