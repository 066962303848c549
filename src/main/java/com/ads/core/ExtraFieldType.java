/*
 * ExtraField.parseList matches these names against an entry's "type", ignoring case.
 */
package com.ads.core;

/**
 * Kinds of extra field: TEXT fills a TextView, IMAGE loads its URL into an ImageView.
 */
enum ExtraFieldType {
    TEXT, IMAGE
}
