package com.alnedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class SpecialCharacterFilterTest {

	@Test
	public void hitWordsAreJoinedWithHashOrNullWhenNoneHit() {
		// Empty and blank words never hit. "evil " hits with its trailing space, and every hit
		// word is followed by "#".
		SpecialCharacterFilter.setNormalCache(Arrays.asList("bad", "", " ", "evil "));
		SpecialCharacterFilter filter = SpecialCharacterFilter.getInstance();
		assertEquals("bad#evil #", filter.filterNormalContent("  so bad and evil  "));
		assertNull(filter.filterNormalContent("all good"));
	}
}
