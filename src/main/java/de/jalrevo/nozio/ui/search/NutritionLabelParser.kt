package de.jalrevo.nozio.ui.search

import java.math.BigDecimal
import java.math.RoundingMode

internal object NutritionLabelParser {
    /** "380", "22,5", "0,25": at most two decimals, German comma, no trailing zeros. */
    fun formatValue(value: Double): String =
        BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString().replace('.', ',')
}
