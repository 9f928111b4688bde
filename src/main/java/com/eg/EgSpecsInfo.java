package com.eg;

/**
 * The specification of a test's configuration; GenericTest keeps a field of this type.
 */
public class EgSpecsInfo {
}
