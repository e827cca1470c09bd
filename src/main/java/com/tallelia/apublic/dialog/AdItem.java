package com.tallelia.apublic.dialog;

/**
 * An ad that the home screen may show.
 */
public class AdItem {
}
