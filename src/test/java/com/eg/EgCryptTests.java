/*
 * Round-trips a set of strings through each EgCrypt scheme, including empty, non-ASCII and
 * separator-laden input. It also checks the property that callers rely on: text that is not
 * ciphertext decrypts to itself.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class EgCryptTests {

	@Test
	void encryptAndDecryptArePairs() {
		for (String s : new String[] {"secret", "", "pässwörd with spaces", "a|b~p@ss~c"}) {
			// For the empty string the check compares against "x" instead, so an empty ciphertext
			// is allowed.
			assertNotEquals(s.isEmpty() ? "x" : s, EgCrypt.encrypt(s));
			assertEquals(s, EgCrypt.decrypt(EgCrypt.encrypt(s)));
			assertEquals(s, EgCrypt.AESdecrypt(EgCrypt.encrypt(s, true)));
			assertEquals(s, EgCrypt.olddecrypt(EgCrypt.oldencrypt(s)));
			// encrypt with false produces the old format, which olddecrypt must read.
			assertEquals(s, EgCrypt.olddecrypt(EgCrypt.encrypt(s, false)));
		}
	}

	// GenericTest tells encrypted parameters from plain ones by decrypt(p).equals(p)
	@Test
	void plainTextDecryptsToItself() {
		// "cafe" is also valid hex, yet it must still come back unchanged.
		assertEquals("password", EgCrypt.decrypt("password"));
		assertEquals("cafe", EgCrypt.decrypt("cafe"));
		assertEquals("not hex!", EgCrypt.olddecrypt("not hex!"));
	}
}
