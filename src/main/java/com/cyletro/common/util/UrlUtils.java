/*
 * Declares no members, so it offers callers no behavior.
 */
package com.cyletro.common.util;

public class UrlUtils {
}
