/*
 * Declares a public class in org.selrivo.util that has no members.
 */
package org.selrivo.util;

public class SoundUtil {
}
