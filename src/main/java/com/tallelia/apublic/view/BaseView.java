package com.tallelia.apublic.view;

/**
 * Common parent interface of all views.
 */
public interface BaseView {
}
