/*
 * Qualifier that marks the OkHttpClient binding built with OtherInterceptor.
 */
package com.welverio.smartcampus.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class OtherInterceptorOkHttpClient
