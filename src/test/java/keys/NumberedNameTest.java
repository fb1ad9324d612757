/*
 * Checks that two NumberedName objects built from the same name and number count as one HashSet
 * element, so their equals and hashCode agree.
 */
package keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NumberedNameTest {
	@Test
	public void equalNamesAreOneKeyInAHashSet() {
		Set<NumberedName> keys = new HashSet<>();
		keys.add(new NumberedName("item", 2));
		keys.add(new NumberedName("item", 2));

		assertEquals(1, keys.size());
		assertTrue(keys.contains(new NumberedName("item", 2)));
	}
}
