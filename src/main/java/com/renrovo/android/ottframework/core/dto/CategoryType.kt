/*
 * Layout kinds for a category; toString returns the constant name, which valueOf accepts back.
 */
package com.renrovo.android.ottframework.core.dto

enum class CategoryType {
    EMPTY,
    UNKNOWN,
    SIMPLE_GROUP,
    TAB_GROUP,
    FILTER_GROUP,
    BORDERED_GROUP,
    TABLE_ROW;

    override fun toString(): String {
        return this.name
    }
}
