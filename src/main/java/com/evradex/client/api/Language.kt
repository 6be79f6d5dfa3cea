/*
 * Enumerates eleven languages that LanguageOption pairs with a display label.
 */
package com.evradex.client.api

enum class Language {
    ENGLISH,
    SPANISH,
    PORTUGUESE,
    GERMAN,
    MANDARIN,
    FRENCH,
    JAPANESE,
    RUSSIAN,
    KOREAN,
    ITALIAN,
    TURKISH,
}
