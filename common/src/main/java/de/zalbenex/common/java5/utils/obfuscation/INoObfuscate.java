package de.zalbenex.common.java5.utils.obfuscation;

/**
 * Marks a type whose class name, fields and methods must keep their names when the code is obfuscated.
 */
public interface INoObfuscate {
}
