/*
 * Declares an empty class with no fields or methods.
 */
package com.norromex.show.sticker;

public class ModifyNameActivity {
}
