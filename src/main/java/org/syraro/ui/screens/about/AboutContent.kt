/*
 * Builds, at top-level initialization, the fixed list of About-screen sections: an info section
 * whose entries carry actions such as tutorial, privacy, license, dependencies and external links,
 * then donator, contributor and translator sections. Every title, description line and icon is an
 * Android resource ID rather than text, so the words come from resources when shown, not here.
 * Entries pass only what differs from AboutEntry's defaults, and positional arguments follow its
 * order of title, description, action, icon, so AboutEntry(R.string.website, icon = ..., action =
 * ...) gets an empty description. Two private helpers shorten entries: translatedTo builds a
 * two-ID description, and url wraps a link.
 */
package org.syraro.ui.screens.about

import org.syraro.R

/** All About-screen content. */
val aboutSections: List<AboutSection> =
    listOf(
        AboutSection(
            title = R.string.info,
            entries =
                listOf(
                    AboutEntry(R.string.tutorial, listOf(R.string.tutorial_desc), AboutAction.Tutorial, R.drawable.ic_help),
                    AboutEntry(
                        R.string.privacy,
                        listOf(R.string.privacy_policy_desc),
                        AboutAction.Privacy,
                        R.drawable.ic_policy,
                    ),
                    AboutEntry(R.string.website, icon = R.drawable.ic_globe, action = url(R.string.url_website)),
                    AboutEntry(R.string.license, listOf(R.string.license_desc), AboutAction.License, R.drawable.ic_license),
                    AboutEntry(
                        R.string.github,
                        listOf(R.string.source_code),
                        url(R.string.url_source_code),
                        R.drawable.ic_github,
                    ),
                    AboutEntry(
                        R.string.codeberg,
                        listOf(R.string.source_code),
                        url(R.string.url_source_code_codeberg),
                        R.drawable.ic_codeberg,
                    ),
                    AboutEntry(R.string.dependencies, icon = R.drawable.ic_contract, action = AboutAction.Dependencies),
                    AboutEntry(
                        R.string.IamDg,
                        listOf(R.string.founder),
                        url(R.string.url_IamDg),
                    ),
                ),
        ),
        AboutSection(
            title = R.string.donators,
            entries =
                listOf(
                    AboutEntry(R.string.FlashyGhost),
                    AboutEntry(R.string.jakedevs),
                    AboutEntry(R.string.debianite65, action = url(R.string.url_debianite65)),
                    AboutEntry(R.string.the_blue_blurr),
                    AboutEntry(R.string.N4ü),
                ),
        ),
        AboutSection(
            title = R.string.contributors,
            entries =
                listOf(
                    AboutEntry(R.string.dpusceddu, action = url(R.string.url_dpusceddu)),
                    AboutEntry(R.string.b3nj5m1n, action = url(R.string.url_b3nj5m1n)),
                    AboutEntry(R.string.ByYeah, action = url(R.string.url_ByYeah)),
                    AboutEntry(R.string.VanemKrAu, action = url(R.string.url_VanemKrAu)),
                    AboutEntry(R.string.allddd, action = url(R.string.url_allddd)),
                    AboutEntry(R.string.UbioZur, action = url(R.string.url_UbioZur)),
                ),
        ),
        AboutSection(
            title = R.string.translators,
            entries =
                listOf(
                    AboutEntry(R.string.doen1el, translatedTo(R.string.language_german), url(R.string.url_doen1el)),
                    AboutEntry(
                        R.string.kid1412621,
                        translatedTo(R.string.language_chinese_simplified),
                        url(R.string.url_kid1412621),
                    ),
                    AboutEntry(R.string.mwesten, translatedTo(R.string.language_dutch), url(R.string.url_mwesten)),
                    AboutEntry(R.string.Odweta, translatedTo(R.string.language_czech)),
                    AboutEntry(R.string.VA5H_One, translatedTo(R.string.language_spanish), url(R.string.url_VA5H_One)),
                    AboutEntry(R.string.AhmedAwad7, translatedTo(R.string.language_arabic), url(R.string.url_AhmedAwad7)),
                    AboutEntry(R.string.b0saleh, translatedTo(R.string.language_arabic), url(R.string.url_b0saleh)),
                    AboutEntry(
                        R.string.miguelsoaresouza8_droid,
                        translatedTo(R.string.language_brazilian_portuguese),
                        url(R.string.url_miguelsoaresouza8_droid),
                    ),
                    AboutEntry(
                        R.string.DoubleCheddarBurger,
                        translatedTo(R.string.language_catalan),
                        url(R.string.url_DoubleCheddarBurger),
                    ),
                    AboutEntry(
                        R.string.Spartang_117,
                        translatedTo(R.string.language_french),
                        url(R.string.url_Spartang_117),
                    ),
                    AboutEntry(R.string.josé_m, translatedTo(R.string.language_spanish)),
                    AboutEntry(
                        R.string.SilentCoderHere,
                        translatedTo(R.string.language_hindi),
                        url(R.string.url_SilentCoderHere),
                    ),
                    AboutEntry(
                        R.string.raihankr,
                        translatedTo(R.string.language_indonesian),
                        url(R.string.url_raihankr),
                    ),
                    AboutEntry(R.string.SelwynDO, translatedTo(R.string.language_spanish), url(R.string.url_SelwynDO)),
                    AboutEntry(R.string.UnknownLi, translatedTo(R.string.language_ukrainian)),
                    AboutEntry(R.string.xorodev, translatedTo(R.string.language_spanish), url(R.string.url_xorodev)),
                    AboutEntry(
                        R.string.johncorea580_crypto,
                        translatedTo(R.string.language_spanish),
                        url(R.string.url_johncorea580_crypto),
                    ),
                    AboutEntry(R.string.theswordsgame, translatedTo(R.string.language_polish)),
                    AboutEntry(
                        R.string.ylconion,
                        translatedTo(R.string.language_chinese_simplified),
                        url(R.string.url_ylconion),
                    ),
                    AboutEntry(
                        R.string.zei_dan,
                        translatedTo(R.string.language_chinese_simplified),
                        url(R.string.url_zei_dan),
                    ),
                    AboutEntry(
                        R.string.Robin_Schanbacher,
                        translatedTo(R.string.language_german),
                        url(R.string.url_Robin_Schanbacher),
                    ),
                    AboutEntry(R.string.sprivaq, translatedTo(R.string.language_german), url(R.string.url_sprivaq)),
                    AboutEntry(
                        R.string.Safi_Ullah,
                        translatedTo(R.string.language_urdu),
                        url(R.string.url_Safi_Ullah),
                    ),
                    AboutEntry(R.string.dzjulis, translatedTo(R.string.language_russian), url(R.string.url_dzjulis)),
                    AboutEntry(R.string.Jae_Hyuk_Lee, translatedTo(R.string.language_korean)),
                    AboutEntry(
                        R.string.Semprista,
                        translatedTo(R.string.language_french),
                        url(R.string.url_Semprista),
                    ),
                    AboutEntry(
                        R.string.mister_bum,
                        translatedTo(R.string.language_german),
                        url(R.string.url_mister_bum),
                    ),
                    AboutEntry(
                        R.string.BigP0tato,
                        translatedTo(R.string.language_french),
                        url(R.string.url_BigP0tato),
                    ),
                    AboutEntry(
                        R.string.T_Silverspoon,
                        translatedTo(R.string.language_swedish),
                        url(R.string.url_T_Silverspoon),
                    ),
                    AboutEntry(R.string.tomel51733, translatedTo(R.string.language_spanish)),
                    AboutEntry(
                        R.string.Ahmedbd23,
                        translatedTo(R.string.language_chinese_simplified),
                        url(R.string.url_Ahmedbd23),
                    ),
                    AboutEntry(
                        R.string.Jent1357,
                        translatedTo(R.string.language_german),
                        url(R.string.url_Jent1357),
                    ),
                    AboutEntry(R.string.zhx000, translatedTo(R.string.language_german), url(R.string.url_zhx000)),
                    AboutEntry(
                        R.string.UbioZur,
                        translatedTo(R.string.language_french),
                        url(R.string.url_UbioZur),
                    ),
                    AboutEntry(
                        R.string.malespiaut,
                        translatedTo(R.string.language_french),
                        url(R.string.url_malespiaut),
                    ),
                    AboutEntry(
                        R.string.alexis_charp,
                        translatedTo(R.string.language_french),
                        url(R.string.url_alexis_charp),
                    ),
                    AboutEntry(R.string.Miles_Espadoto, translatedTo(R.string.language_brazilian_portuguese)),
                    AboutEntry(
                        R.string.vinitdrk,
                        translatedTo(R.string.language_brazilian_portuguese),
                        url(R.string.url_vinitdrk),
                    ),
                    AboutEntry(R.string.Jahn_Andreas, translatedTo(R.string.language_swedish)),
                    AboutEntry(R.string.hyperion51, translatedTo(R.string.language_spanish), url(R.string.url_hyperion51)),
                    AboutEntry(
                        R.string.lotation,
                        translatedTo(R.string.language_italian),
                        url(R.string.url_lotation),
                    ),
                    AboutEntry(
                        R.string.joncasagrande,
                        translatedTo(R.string.language_portuguese),
                        url(R.string.url_joncasagrande),
                    ),
                    AboutEntry(
                        R.string.WinnerWind,
                        translatedTo(R.string.language_hindi),
                        url(R.string.url_WinnerWind),
                    ),
                    AboutEntry(R.string.Rajesh_Ranmara, translatedTo(R.string.language_hindi)),
                ),
        ),
    )

/** Description lines for a translator: the "contributed to" label followed by the language. */
private fun translatedTo(language: Int): List<Int> = listOf(R.string.contributed_to_language, language)

/**
 * Wraps a string resource ID in AboutAction.Url without reading it, so the address text stays in
 * the resources rather than in this list. The parameter is a plain Int, so any resource ID
 * compiles here; callers must pass a string resource that holds the link. For example,
 * url(R.string.url_website) yields AboutAction.Url(R.string.url_website). Entries that never call
 * it keep AboutEntry's default AboutAction.None, as four of the five donator entries do, while the
 * info section mixes Url actions with dedicated ones such as AboutAction.License and
 * AboutAction.Dependencies.
 */
private fun url(urlRes: Int): AboutAction = AboutAction.Url(urlRes)
