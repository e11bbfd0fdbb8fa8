/*
 * Stateless singleton that returns a new LegacyUserConsentFlattenerRulesUseCase per call; it is
 * the legacy counterpart of DeveloperFlattenerRulesProvider and yields the same
 * FlattenerRulesUseCase type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase

/**
 * Creates the flattener rules for legacy user consent.
 */
internal object LegacyFlattenerRulesProvider : Function0<FlattenerRulesUseCase> {
    override operator fun invoke() : FlattenerRulesUseCase {
        return LegacyUserConsentFlattenerRulesUseCase()
    }
}
