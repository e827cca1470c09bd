/*
 * Adds no methods to BaseView and serves only as a type.
 */
package com.tallelia.apublic.view;

public interface ContentView extends BaseView {
}
