/*
 * Checks a string against the rule set chosen by a ValidationType and returns the input, a pass
 * flag and a message as a ValidationResponse. Blank input stops early: it is reported invalid with
 * that type's message, and no pattern is run. Otherwise one branch runs a regex or the platform
 * email pattern and sets either the flag or the message. The texts come from
 * ValidationError.message(), which reads string resources, so the application instance must exist
 * before validate is called.
 */
package com.talririo.unificare.utility.extensions

import android.util.Patterns

fun String.validate(validationType: ValidationType): ValidationResponse {
    // isBlank also catches whitespace-only input, so "   " fails for every type, including the
    // passport type whose pattern alone would accept it.
    return if (isBlank())
        ValidationResponse(this, false, when (validationType) {
            ValidationType.EMAIL -> ValidationError.INVALID_EMAIL_ADDRESS.message()
            ValidationType.PHONE_NO -> ValidationError.INVALID_PHONE_NO.message()
            ValidationType.NAME -> ValidationError.INVALID_NAME.message()
            // The ID and password types all share the generic message; only email, phone and name
            // have their own.
            ValidationType.CARD_OWNER_ID_BRN -> ValidationError.DEFAULT_ERROR_MESSAGE.message()
            ValidationType.CARD_OWNER_ID_MILITARY -> ValidationError.DEFAULT_ERROR_MESSAGE.message()
            ValidationType.CARD_OWNER_ID_NEW_IC -> ValidationError.DEFAULT_ERROR_MESSAGE.message()
            ValidationType.CARD_OWNER_ID_OLD_IC -> ValidationError.DEFAULT_ERROR_MESSAGE.message()
            ValidationType.CARD_OWNER_ID_POLICE -> ValidationError.DEFAULT_ERROR_MESSAGE.message()
            ValidationType.CARD_OWNER_ID_PASSPORT -> ValidationError.DEFAULT_ERROR_MESSAGE.message()
            ValidationType.PASSWORD -> ValidationError.DEFAULT_ERROR_MESSAGE.message()
        })
    else {
        // Both start as a failure with no text, and each branch sets exactly one of them, so a
        // passing response carries an empty errorMessage.
        var (isValid, errorMessage) = Pair(false, "")
        when (validationType) {
            // matcher().matches() needs the whole string to fit the platform email pattern, not
            // just a part of it.
            ValidationType.EMAIL -> {
                (if (Patterns.EMAIL_ADDRESS.matcher(this).matches()) true
                else false).let { emailValid ->
                    if (emailValid) {
                        isValid = true
                    } else {
                        errorMessage = if (errorMessage.isEmpty()) ValidationError.INVALID_EMAIL_ADDRESS.message()
                        else errorMessage
                    }
                }
            }
            // Passes only if isValidPhoneNoLength holds, the text starts with "0", and it is not
            // "0" followed by one repeated character; e.g. "0111111111" is rejected by the
            // backreference, while "0123456789" passes that part.
            ValidationType.PHONE_NO -> {
                ("^(0)(.)\\2{1,}$".toRegex().matches(this)).let { repeatedDigits ->
                    (this.isValidPhoneNoLength() && !repeatedDigits && this.startsWith("0")).let { phoneValid ->
                        if (phoneValid) {
                            isValid = true
                        } else {
                            errorMessage = if (errorMessage.isEmpty()) ValidationError.INVALID_PHONE_NO.message()
                            else errorMessage
                        }
                    }
                }
            }
            // Only ASCII letters and spaces are allowed, so "Ana-Maria" or accented letters fail.
            ValidationType.NAME -> {
                ("^[a-zA-Z ]+$".toRegex().matches(this)).let { nameValid ->
                    (isNotEmpty() && nameValid).let { nameValid ->
                        if (nameValid) {
                            isValid = true
                        } else {
                            errorMessage = if (errorMessage.isEmpty()) ValidationError.INVALID_NAME.message()
                            else errorMessage
                        }
                    }
                }
            }

            // Every form ends in a hyphen and an uppercase letter, e.g. "LLP12345678-LGN",
            // "AB1234567-X", "AB/12345-C" or "123-A"; the match is case-sensitive.
            ValidationType.CARD_OWNER_ID_BRN -> {
                ("^((LLP\\d{8}-LGN)|(([A-Z]{2}|00)\\d{7}-[A-Z])|([A-Z]{2}/\\d{5,7}-[A-Z])|(\\d{1,5}-[A-Z])|(\\d{6}-[A-Z])|(\\d{7}-[A-Z])|([A-Z]{2}/\\d{1,4}-[A-Z]))\$").toRegex().matches(this).let { idValid ->
                    (isNotEmpty() && idValid).let { idValid ->
                        if (idValid) {
                            isValid = true
                        } else {
                            errorMessage = if (errorMessage.isEmpty()) ValidationError.DEFAULT_ERROR_MESSAGE.message()
                            else errorMessage
                        }
                    }
                }
            }

            // Accepts two letters plus 2–4 digits, three letters plus 5 digits, or one letter plus
            // 4–8 digits, e.g. "AB12", "ABC12345", "A1234".
            ValidationType.CARD_OWNER_ID_MILITARY -> {
                ("^(([A-Z]{2}\\d{2,4})|([A-Z]{3}\\d{5})|([A-Z]\\d{4,8}))\$").toRegex().matches(this).let { idValid ->
                    (isNotEmpty() && idValid).let { idValid ->
                        if (idValid) {
                            isValid = true
                        } else {
                            errorMessage = if (errorMessage.isEmpty()) ValidationError.DEFAULT_ERROR_MESSAGE.message()
                            else errorMessage
                        }
                    }
                }
            }

            // Digits must be grouped 6-2-4 with hyphens, e.g. "123456-12-1234"; the same twelve
            // digits without hyphens fail.
            ValidationType.CARD_OWNER_ID_NEW_IC -> {
                ("^\\d{6}-\\d{2}-\\d{4}\$").toRegex().matches(this).let { idValid ->
                    (isNotEmpty() && idValid).let { idValid ->
                        if (idValid) {
                            isValid = true
                        } else {
                            errorMessage = if (errorMessage.isEmpty()) ValidationError.DEFAULT_ERROR_MESSAGE.message()
                            else errorMessage
                        }
                    }
                }
            }

            // Needs 6 to 8 uppercase letters or digits with no separators, e.g. "A123456".
            ValidationType.CARD_OWNER_ID_OLD_IC -> {
                ("^[A-Z0-9]{6,8}$").toRegex().matches(this).let { idValid ->
                    (isNotEmpty() && idValid).let { idValid ->
                        if (idValid) {
                            isValid = true
                        } else {
                            errorMessage = if (errorMessage.isEmpty()) ValidationError.DEFAULT_ERROR_MESSAGE.message()
                            else errorMessage
                        }
                    }
                }
            }

            // Accepts one or two uppercase letters followed by digits, or two letters and a slash
            // before a letter-digit or six-digit part, e.g. "A12", "AB/C123", "AB/123456".
            ValidationType.CARD_OWNER_ID_POLICE -> {
                ("^(([A-Z]\\d{4,6})|([A-Z]\\d{2,6})|([A-Z]{2}\\d{2,6})|([A-Z]{2}/[A-Z]\\d{3,5})|([A-Z]{2}/\\d{6}))$").toRegex().matches(this).let { idValid ->
                    (isNotEmpty() && idValid).let { idValid ->
                        if (idValid) {
                            isValid = true
                        } else {
                            errorMessage = if (errorMessage.isEmpty()) ValidationError.DEFAULT_ERROR_MESSAGE.message()
                            else errorMessage
                        }
                    }
                }
            }

            // Kotlin's "." does not match line breaks, so any single-line non-blank text passes
            // and "a\nb" fails.
            ValidationType.CARD_OWNER_ID_PASSPORT -> {
                ("^.*$").toRegex().matches(this).let { idValid ->
                    (isNotEmpty() && idValid).let { idValid ->
                        if (idValid) {
                            isValid = true
                        } else {
                            errorMessage = if (errorMessage.isEmpty()) ValidationError.DEFAULT_ERROR_MESSAGE.message()
                            else errorMessage
                        }
                    }
                }
            }

            // Needs at least 8 characters with a digit, a lowercase and an uppercase letter and no
            // whitespace, e.g. "Passw0rd" passes, "password1" fails.
            ValidationType.PASSWORD -> {
                ("^(?=.*[0-9])(?=.*[a-z])(?=\\S+\$)(?=.*[A-Z]).{8,}\$").toRegex().matches(this).let { passwordValid ->
                    if (passwordValid) {
                        isValid = true
                    } else {
                        errorMessage = ValidationError.DEFAULT_ERROR_MESSAGE.message()
                    }
                }
            }
        }
        // The original, untrimmed text is returned, not a normalized copy.
        ValidationResponse(this, isValid, errorMessage)
    }
}
