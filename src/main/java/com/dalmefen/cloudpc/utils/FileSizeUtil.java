/*
 * Declares an empty package-private class with no members.
 */
package com.dalmefen.cloudpc.utils;

class FileSizeUtil {
}
