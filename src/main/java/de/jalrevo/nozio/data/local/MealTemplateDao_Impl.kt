package de.jalrevo.nozio.data.local

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

public class MealTemplateDao_Impl(
  private val db: RoomDatabase,
) : MealTemplateDao {
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
