/*
 * Declares the two constants NI and IE.
 */
package com.zennevel.mydriveapp.mydriveclasses;

public enum Location
{
    NI, IE
}
