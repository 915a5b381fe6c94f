/*
 * Hilt module installed in the singleton component that tells Dagger how to build a SettingService
 * for injection.
 */
package app.calmevia.com.sensepad.di

import android.content.Context
import app.calmevia.com.sensepad.service.SettingService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Singleton
    @Provides
    fun provideSettingService(@ApplicationContext context: Context) = SettingService(context)
}
