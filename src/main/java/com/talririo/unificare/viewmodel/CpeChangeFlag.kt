/*
 * Names which equipment changes, each with a display label.
 */
package com.talririo.unificare.viewmodel

enum class CpeChangeFlag(val value: String) {
    BTU("BTU Only"),
    RG("RG Only"),
    BTU_RG("BTU & RG")
}
