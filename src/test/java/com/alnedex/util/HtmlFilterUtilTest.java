package com.alnedex.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class HtmlFilterUtilTest {

	@Test
	public void replaceHtmlTagKeepsTextBeforeTheAttributeAndDropsTagsWithoutIt() {
		// Text before href is kept and the href value is wrapped in the markers. The rest of the
		// opening tag is dropped, and a tag without href is removed.
		assertEquals("class=\"x\" <b>u</b>t</a> and  end",
				HtmlFilterUtil.replaceHtmlTag("<a class=\"x\" href=\"u\" id=\"y\">t</a> and <a name=\"n\"> end", "a", "href", "<b>", "</b>"));
	}

	@Test
	public void fiterHtmlTagReplacesWithTextOrNumberedComments() {
		assertEquals("x [src=\"a.jpg\"] y", HtmlFilterUtil.fiterHtmlTag("x <img src=\"a.jpg\"> y", "img", "[$1]"));
		// The tag name matches case-insensitively. The numbered form replaces each tag with a
		// comment counting from 0.
		assertEquals("<p><!--IMG#0--><!--IMG#1--></p>",
				HtmlFilterUtil.fiterHtmlTag("<p><IMG src=\"a.jpg\"><img src=\"b.jpg\"></p>", "img", 5));
	}

	@Test
	public void fetchImagSrcListsWholeImageTags() {
		// Whole tags are listed, and an img without src is left out.
		assertEquals(Arrays.asList("<img src=\"a.jpg\">", "<img alt='' src='b.png' width=3>"),
				HtmlFilterUtil.fetchImagSrc("<IMG src=\"a.jpg\"><p>x</p><img alt='' src='b.png' width=3><img alt=x>"));
	}
}
