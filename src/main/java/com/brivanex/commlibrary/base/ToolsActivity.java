/*
 * Declares an empty `AppCompatActivity` subclass with no behavior of its own.
 */
package com.brivanex.commlibrary.base;

import androidx.appcompat.app.AppCompatActivity;

public class ToolsActivity extends AppCompatActivity  {
}
