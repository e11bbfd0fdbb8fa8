/*
 * Single object with no fields that returns a new in-memory TokenStorage on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.ads.token.TokenStorage

internal object TokenStorageFactory : Function0<TokenStorage> {
    override fun invoke(): TokenStorage = InMemoryTokenStorage()
}
