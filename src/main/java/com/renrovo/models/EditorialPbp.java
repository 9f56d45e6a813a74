package com.renrovo.models;

/**
 * An editorial commentary body.
 */
public class EditorialPbp extends GenericPbp {
}
