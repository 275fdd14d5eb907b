/*
 * Checks that translateAndCompile turns wildcard text into a Pattern and that matches applies it
 * to the whole text; passing true to both makes the match case-sensitive.
 */
package de.zalbenex.usw30.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Tests the wildcard filter of the program and bouquet search.
 */
class RegExHelperTest {

    private final RegExHelper helper = new RegExHelper();

    @Test
    void wildcardsMatchAnyTextOrOneCharacter() {
        final Pattern pattern = helper.translateAndCompile("*news?", true);

        // * takes any run and ? exactly one character, so "news" followed by one character
        // matches, while no character or two characters do not.
        assertTrue(helper.matches(pattern, "BBC news1", true));
        assertFalse(helper.matches(pattern, "BBC news", true));
        assertFalse(helper.matches(pattern, "BBC news12", true));
    }

    @Test
    void otherCharactersStandForThemselves() {
        // Regex metacharacters such as . and ( are escaped, so the dot matches only a dot.
        final Pattern pattern = helper.translateAndCompile("a.b(c)", true);

        assertTrue(helper.matches(pattern, "a.b(c)", true));
        assertFalse(helper.matches(pattern, "axb(c)", true));
    }

    @Test
    void caseIsIgnoredOnlyWhenAsked() {
        // With false, ARD matches ard; with true, it does not.
        assertTrue(helper.matches(helper.translateAndCompile("*ARD*", false), "Das Erste ard", false));
        assertFalse(helper.matches(helper.translateAndCompile("*ARD*", true), "Das Erste ard", true));
    }

    @Test
    void missingTextNeverMatches() {
        // Null text is rejected even by the pattern that matches everything.
        assertFalse(helper.matches(helper.translateAndCompile("*", true), null, true));
    }
}
