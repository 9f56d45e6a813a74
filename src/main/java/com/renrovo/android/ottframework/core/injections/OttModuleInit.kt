package com.renrovo.android.ottframework.core.injections

import h.b.a.fa
import h.b.a.q
import h.b.a.b.G
import h.b.a.b.h_2
import h.b.a.b.s

/**
 * The object is itself a function of q.b_2, so it can be passed wherever a (q.b_2) -> Unit is
 * expected. Invoking it a second time on the same builder runs every registration below again.
 */
internal object OttModuleInit : (q.b_2) -> Unit {
    /**
     * The entries are added in one pass, in source order. Every entry calls builder.b() and
     * builder.a() afresh rather than sharing one result.
     */
    override fun invoke(builder: q.b_2) {

        // Only four entries pass a string as the first argument of builder.a: "locale",
        // "configName", "SIMPLE_CLIENT" and "SIMPLE_RETROFIT". Every other two-argument call
        // passes null there.
        builder.a("locale", null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton1()),
                null,
                true,
                ottCreator1))

        builder.a("configName", null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton2()),
                null,
                true,
                ottCreator2))

        // This builder.a overload takes three arguments, with an fa.a-wrapped value first and two
        // nulls. Most entries use the two-argument form instead. Only four entries take this
        // shape: ottBind1, ottBind2, ottBind3 and ottBind4.
        builder.a(fa.a(ottBind1()), null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton3()),
                null,
                true,
                ottCreator3))

        builder.a(fa.a(ottBind2()), null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton4()),
                null,
                true,
                ottCreator4))

        // Every G in this module gets the same six arguments in the same order: builder.b(),
        // builder.a(), an fa.a-wrapped value, null, true and a creator. Only the third and sixth
        // differ from entry to entry.
        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton5()),
                null,
                true,
                ottCreator5))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton6()),
                null,
                true,
                ottCreator6))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton7()),
                null,
                true,
                ottCreator7))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton8()),
                null,
                true,
                ottCreator8))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton9()),
                null,
                true,
                ottCreator9))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton10()),
                null,
                true,
                ottCreator10))

        // s takes three arguments: builder.a(), an fa.a-wrapped value and a creator. It gets no
        // builder.b(), no null and no true. Ten entries in this module use this shape,
        // ottProvider1 through ottProvider10.
        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider1()),
                ottCreator11))

        // From here on the singleton and creator numbers no longer match. ottSingleton11 goes with
        // ottCreator12 because the s entry above took ottCreator11. Each s or h_2 entry widens the
        // gap by one. There are ten s entries and two h_2 entries, so the last entry pairs
        // ottSingleton68 with ottCreator80. Check the pairing by position, not by number, when
        // adding or removing an entry.
        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton11()),
                null,
                true,
                ottCreator12))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton12()),
                null,
                true,
                ottCreator13))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton13()),
                null,
                true,
                ottCreator14))

        // Keyed by the string "SIMPLE_CLIENT"; the strings are passed as literals, so their
        // spelling must stay exactly as written.
        builder.a("SIMPLE_CLIENT", null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton14()),
                null,
                true,
                ottCreator15))

        // Keyed by the string "SIMPLE_RETROFIT", in the same two-argument form as the other
        // string-keyed entries.
        builder.a("SIMPLE_RETROFIT", null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton15()),
                null,
                true,
                ottCreator16))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton16()),
                null,
                true,
                ottCreator17))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton17()),
                null,
                true,
                ottCreator18))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton18()),
                null,
                true,
                ottCreator19))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton19()),
                null,
                true,
                ottCreator20))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton20()),
                null,
                true,
                ottCreator21))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton21()),
                null,
                true,
                ottCreator22))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton22()),
                null,
                true,
                ottCreator23))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton23()),
                null,
                true,
                ottCreator24))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton24()),
                null,
                true,
                ottCreator25))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton25()),
                null,
                true,
                ottCreator26))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton26()),
                null,
                true,
                ottCreator27))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton27()),
                null,
                true,
                ottCreator28))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton28()),
                null,
                true,
                ottCreator29))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton29()),
                null,
                true,
                ottCreator30))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton30()),
                null,
                true,
                ottCreator31))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton31()),
                null,
                true,
                ottCreator32))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton32()),
                null,
                true,
                ottCreator33))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton33()),
                null,
                true,
                ottCreator34))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton34()),
                null,
                true,
                ottCreator35))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton35()),
                null,
                true,
                ottCreator36))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider2()),
                ottCreator37))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton36()),
                null,
                true,
                ottCreator38))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton37()),
                null,
                true,
                ottCreator39))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider3()),
                ottCreator40))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton38()),
                null,
                true,
                ottCreator41))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton39()),
                null,
                true,
                ottCreator42))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton40()),
                null,
                true,
                ottCreator43))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider4()),
                ottCreator44))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider5()),
                ottCreator45))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton41()),
                null,
                true,
                ottCreator46))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton42()),
                null,
                true,
                ottCreator47))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton43()),
                null,
                true,
                ottCreator48))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton44()),
                null,
                true,
                ottCreator49))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider6()),
                ottCreator50))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton45()),
                null,
                true,
                ottCreator51))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton46()),
                null,
                true,
                ottCreator52))

        // h_2 takes builder.a(), two fa.a-wrapped values and a creator. Here the creator is passed
        // through ottFactory3 before h_2 gets it, while the other h_2 entry passes ottCreator75 as
        // it is.
        builder.a(null, null).a(h_2(
                builder.a(),
                fa.a(ottFactory1()),
                fa.a(ottFactory2()),
                ottFactory3(ottCreator53)))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider7()),
                ottCreator54))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton47()),
                null,
                true,
                ottCreator55))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton48()),
                null,
                true,
                ottCreator56))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton49()),
                null,
                true,
                ottCreator57))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton50()),
                null,
                true,
                ottCreator58))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton51()),
                null,
                true,
                ottCreator59))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton52()),
                null,
                true,
                ottCreator60))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton53()),
                null,
                true,
                ottCreator61))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton54()),
                null,
                true,
                ottCreator62))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton55()),
                null,
                true,
                ottCreator63))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton56()),
                null,
                true,
                ottCreator64))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton57()),
                null,
                true,
                ottCreator65))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider8()),
                ottCreator66))

        // Third of the four entries that pass an fa.a-wrapped value to the three-argument
        // builder.a.
        builder.a(fa.a(ottBind3()), null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton58()),
                null,
                true,
                ottCreator67))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton59()),
                null,
                true,
                ottCreator68))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider9()),
                ottCreator69))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton60()),
                null,
                true,
                ottCreator70))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton61()),
                null,
                true,
                ottCreator71))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton62()),
                null,
                true,
                ottCreator72))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton63()),
                null,
                true,
                ottCreator73))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton64()),
                null,
                true,
                ottCreator74))

        // Same four-argument h_2 shape as the earlier h_2 entry, but ottCreator75 is handed over
        // directly rather than wrapped in ottFactory3.
        builder.a(null, null).a(h_2(
                builder.a(),
                fa.a(ottFactory4()),
                fa.a(ottFactory5()),
                ottCreator75))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton65()),
                null,
                true,
                ottCreator76))

        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton66()),
                null,
                true,
                ottCreator77))

        // Last of the four entries that use the three-argument builder.a; its G arguments follow
        // the usual six-argument shape.
        builder.a(fa.a(ottBind4()), null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton67()),
                null,
                true,
                ottCreator78))

        builder.a(null, null).a(s(
                builder.a(),
                fa.a(ottProvider10()),
                ottCreator79))

        // Final entry; ottSingleton68 and ottCreator80 close out the numbering.
        builder.a(null, null).a(G(
                builder.b(),
                builder.a(),
                fa.a(ottSingleton68()),
                null,
                true,
                ottCreator80))
    }

}
