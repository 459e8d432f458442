/*
 * Holds an integer index together with a string value in an immutable data class.
 */
package de.jalrevo.nozio.ui.search

data class LineCandidate(val index: Int, val value: String)
