/*
 * Stateless singleton that needs no registry and returns a fresh
 * DeveloperConsentFlattenerRulesUseCase, typed only as FlattenerRulesUseCase, every time it is
 * invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.DeveloperConsentFlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase

/**
 * Creates the flattener rules for developer consent.
 */
internal object DeveloperFlattenerRulesProvider : Function0<FlattenerRulesUseCase> {
    override operator fun invoke() : FlattenerRulesUseCase {
        return DeveloperConsentFlattenerRulesUseCase()
    }
}
