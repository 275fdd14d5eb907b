package de.zalbenex.common.java5.utils.obfuscation;

/**
 * Marks a type whose method names must be kept when the code is obfuscated.
 */
public interface INoObfuscateMethods {
}
