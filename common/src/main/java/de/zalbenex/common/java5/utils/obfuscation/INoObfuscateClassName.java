package de.zalbenex.common.java5.utils.obfuscation;

/**
 * Marks a type whose class name must be kept when the code is obfuscated.
 */
public interface INoObfuscateClassName {
}
