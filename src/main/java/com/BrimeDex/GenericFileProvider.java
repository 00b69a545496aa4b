/*
 * Extends the AndroidX FileProvider unchanged, so it inherits all of its file-sharing behaviour
 * under a class name in this package.
 */
package com.BrimeDex;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
