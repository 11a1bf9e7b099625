package app.audioservice.Helper

import java.util.HashMap

object FixUrl {
    /**
     * Public and mutable, so entries added or removed elsewhere change every later lookup.
     * buildList only fills this map while it is empty, so clearing it leads to a full refill on
     * the next lookup.
     */
    var item: HashMap<String, String> = HashMap()

    // Maps old server folder URLs to their mirror locations; filled once on first use.
    private fun buildList() {
        // Makes repeated calls cheap: after the first fill, every later fixUrl call returns here
        // at once. Because the check is only "not empty", any single entry put in from outside
        // before the first lookup stops the built-in entries from ever being added.
        if (item.isNotEmpty()) return
        item["http://server6.mp3quran.net/balilah/"] =
            "https://quran-mp3.mirror.example/bandar-balilah/"
        item["http://server11.mp3quran.net/saud/"] =
            "https://quran-mp3.mirror.example/ahmad-saud/"
        item["http://server10.mp3quran.net/ibrahim_dosri_warsh/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-dosari/"
        item["http://server10.mp3quran.net/IbrahemSadan/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-sadan/"
        item["http://server6.mp3quran.net/3siri/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-osairy/"
        item["http://server8.mp3quran.net/3zazi/"] =
            "https://quran-mp3.mirror.example/alhusaini-alazzazi/"
        item["http://server6.mp3quran.net/fateh/"] =
            "https://quran-mp3.mirror.example/mohammad-al-zubair/"
        item["http://server12.mp3quran.net/shoraimy/"] =
            "https://quran-mp3.mirror.example/khaled-al-shuraimy/"
        item["http://server6.mp3quran.net/ghamdi/"] =
            "https://quran-mp3.mirror.example/khaled-al-ghamdi/"
        item["http://server9.mp3quran.net/hamza/"] =
            "https://quran-mp3.mirror.example/dawood-hamzah/"
        item["http://server6.mp3quran.net/rami/"] =
            "https://quran-mp3.mirror.example/rami-al-doais/"
        item["http://server12.mp3quran.net/ifrad/"] =
            "https://quran-mp3.mirror.example/rasheed-efrad/"
        item["http://server6.mp3quran.net/kurdi/"] =
            "https://quran-mp3.mirror.example/raad-al-kurdi/"
        item["http://server6.mp3quran.net/shakoor/"] =
            "https://quran-mp3.mirror.example/ramadan-shakur/"
        item["http://server8.mp3quran.net/sami_hsn/"] =
            "https://quran-mp3.mirror.example/sami-al-hasan/"
        item["http://server8.mp3quran.net/sami_dosr/"] =
            "https://quran-mp3.mirror.example/sami-al-dosari/"
        item["http://server11.mp3quran.net/salman/"] =
            "https://quran-mp3.mirror.example/salman-al-otaibi/"
        item["http://server8.mp3quran.net/sahood/"] =
            "https://quran-mp3.mirror.example/saleh-alsahoud/"
        item["http://server10.mp3quran.net/tareq/"] =
            "https://quran-mp3.mirror.example/tareq-daooub/"
        item["http://server10.mp3quran.net/a_majed/"] =
            "https://quran-mp3.mirror.example/abdulrahman-al-majed/"
        item["http://server8.mp3quran.net/brmi/"] =
            "https://quran-mp3.mirror.example/abdullah-al-buraimi/"
        item["http://server6.mp3quran.net/kanakeri/"] =
            "https://quran-mp3.mirror.example/abdulhadi-kanakeri/"
        item["http://server11.mp3quran.net/Othmn/"] =
            "https://quran-mp3.mirror.example/othman-al-ansari/"
        item["http://server6.mp3quran.net/lafi/"] =
            "https://quran-mp3.mirror.example/lafi-al-owni/"
        item["http://server9.mp3quran.net/shaibat/"] =
            "https://quran-mp3.mirror.example/malik-shebah-al-hamd/"
        item["http://server10.mp3quran.net/monshed/"] =
            "https://quran-mp3.mirror.example/mohammad-al-munshid/"
        item["https://server11.mp3quran.net/hazza/"] =
            "https://quran-mp3.mirror.example/hazza-al-baloshi/"
        item["http://server8.mp3quran.net/dlami/"] =
            "https://quran-mp3.mirror.example/waleed-al-dulaimi/"
        item["http://server6.mp3quran.net/fyl/"] =
            "https://quran-mp3.mirror.example/yaser-al-felkawi/"
        item["http://server7.mp3quran.net/dgsh/"] =
            "https://quran-mp3.mirror.example/yousef-al-dghoush/"
        item["http://server8.mp3quran.net/ahmad_huth/"] =
            "https://quran-mp3.mirror.example/ahmad-al-huthaifi/"
        item["http://server8.mp3quran.net/namh/"] =
            "https://quran-mp3.mirror.example/nemat-al-hassan/"
        item["http://server6.mp3quran.net/abkr/"] =
            "https://quran-mp3.mirror.example/idrees-abkr/"
        item["http://server10.mp3quran.net/minsh/"] =
            "https://quran-mp3.mirror.example/mohammed-siddiq-al-minshawi/"
        item["http://server11.mp3quran.net/minsh_mjwd/"] =
            "https://quran-mp3.mirror.example/mohammed-al-minshawi---mujawwad/"
        item["http://server6.mp3quran.net/arkani/"] =
            "https://quran-mp3.mirror.example/abdulwali-al-arkani/"
        item["http://server11.mp3quran.net/kndri/"] =
            "https://quran-mp3.mirror.example/fahad-al-kandari/"
        item["http://server6.mp3quran.net/jbreen/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-jebreen/"
        item["https://server8.mp3quran.net/bna_mjwd/"] =
            "https://quran-mp3.mirror.example/mahmoud-al-bana---mujawwad/"
        item["http://server11.mp3quran.net/shatri/"] =
            "https://quran-mp3.mirror.example/abu-baker-al-shatri/"
        item["http://server5.mp3quran.net/hawashi/"] =
            "https://quran-mp3.mirror.example/ahmad-al-hawashi/"
        item["http://server10.mp3quran.net/ajm/64/"] =
            "https://quran-mp3.mirror.example/ahmad-al-ajmy/"
        item["http://server11.mp3quran.net/sds/"] =
            "https://quran-mp3.mirror.example/abd-al-rahman-alsodes/"
        item["http://server12.mp3quran.net/maher/"] =
            "https://quran-mp3.mirror.example/maher-al-moekle/"
        item["http://server7.mp3quran.net/s_gmd/"] =
            "https://quran-mp3.mirror.example/sad-al-ghamdi/"
        item["http://server11.mp3quran.net/yasser/"] =
            "https://quran-mp3.mirror.example/yaser-al-dosary/"
        item["http://server8.mp3quran.net/afs/"] =
            "https://quran-mp3.mirror.example/mishary-al-afasi/"
        item["http://server8.mp3quran.net/frs_a/"] =
            "https://quran-mp3.mirror.example/fares-abbad/"
        item["http://server7.mp3quran.net/basit/"] =
            "https://quran-mp3.mirror.example/abd-albaset-abd-alsamad/"
        item["http://server7.mp3quran.net/shur/"] =
            "https://quran-mp3.mirror.example/saud-shuraim/"
        item["http://server8.mp3quran.net/saber/"] =
            "https://quran-mp3.mirror.example/ahmad-saber/"
        item["http://server5.mp3quran.net/ahmad_nu/"] =
            "https://quran-mp3.mirror.example/ahmad-noene/"
        item["http://server9.mp3quran.net/akrm/"] =
            "https://quran-mp3.mirror.example/akram-al-alakimi/"
        item["http://server6.mp3quran.net/akdr/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-akhdar/"
        item["http://server9.mp3quran.net/alzain/"] =
            "https://quran-mp3.mirror.example/alzain-mohammad-ahmad/"
        item["http://server9.mp3quran.net/omran/"] =
            "https://quran-mp3.mirror.example/al-ashri-imran/"
        item["http://server11.mp3quran.net/koshi/"] =
            "https://quran-mp3.mirror.example/al-ouon-al-kowshe/"
        item["http://server5.mp3quran.net/qari/"] =
            "https://quran-mp3.mirror.example/yassin-reciter/"
        item["http://server6.mp3quran.net/twfeeq/"] =
            "https://quran-mp3.mirror.example/tawfeeq-al-sayegh/"
        item["http://server6.mp3quran.net/jamal/"] =
            "https://quran-mp3.mirror.example/jamal-shaker-abdallah/"
        item["http://server6.mp3quran.net/jaman/"] =
            "https://quran-mp3.mirror.example/jaman-al-osaimi/"
        item["http://server11.mp3quran.net/hatem/"] =
            "https://quran-mp3.mirror.example/hatem-alwaer/"
        item["http://server10.mp3quran.net/qht/"] =
            "https://quran-mp3.mirror.example/khaled-al-kahtani/"
        item["http://server11.mp3quran.net/mohna/"] =
            "https://quran-mp3.mirror.example/khaled-al-mahna/"
        item["http://server5.mp3quran.net/kafi/"] =
            "https://quran-mp3.mirror.example/khaled-abd-al-kafi/"
        item["http://server5.mp3quran.net/tnjy/"] =
            "https://quran-mp3.mirror.example/khalifa-al-toneje/"
        item["http://server9.mp3quran.net/zaki/"] =
            "https://quran-mp3.mirror.example/zaki-daghastani/"
        item["http://server6.mp3quran.net/shl/"] =
            "https://quran-mp3.mirror.example/sahel-yassin/"
        item["http://server5.mp3quran.net/sayed/"] =
            "https://quran-mp3.mirror.example/sayed-ramadan/"
        item["http://server5.mp3quran.net/taher/"] =
            "https://quran-mp3.mirror.example/sherzad-abd-al-rahman/"
        item["http://server5.mp3quran.net/hkm/"] =
            "https://quran-mp3.mirror.example/saber-abd-hakam/"
        item["http://server6.mp3quran.net/s_bud/"] =
            "https://quran-mp3.mirror.example/salah-al-budeir/"
        item["http://server5.mp3quran.net/salah_hashim_m/"] =
            "https://quran-mp3.mirror.example/salah-al-hashim/"
        item["http://server8.mp3quran.net/bu_khtr/"] =
            "https://quran-mp3.mirror.example/salah-bu-khatir/"
        item["http://server8.mp3quran.net/a_klb/"] =
            "https://quran-mp3.mirror.example/adel-al-kalbani/"
        item["http://server8.mp3quran.net/ryan/"] =
            "https://quran-mp3.mirror.example/adel-rayan/"
        item["http://server6.mp3quran.net/thubti/"] =
            "https://quran-mp3.mirror.example/abd-al-bare-al-thobeiti/"
        item["http://server5.mp3quran.net/bari/"] =
            "https://quran-mp3.mirror.example/abd-al-bare-mohammad/"
        item["http://server9.mp3quran.net/soufi_klf/"] =
            "https://quran-mp3.mirror.example/abd-al-rasheed-saufi/"
        item["http://server8.mp3quran.net/wdod/"] =
            "https://quran-mp3.mirror.example/abd-al-wadood-haneef/"
        item["http://server11.mp3quran.net/a_ahmed/"] =
            "https://quran-mp3.mirror.example/abd-al-aziz-al-ahmad/"
        item["http://server6.mp3quran.net/bsfr/"] =
            "https://quran-mp3.mirror.example/abdallah-besaghar/"
        item["http://server5.mp3quran.net/kyat/"] =
            "https://quran-mp3.mirror.example/abdallah-khayat/"
        item["http://server13.mp3quran.net/jhn/"] =
            "https://quran-mp3.mirror.example/abdallah-al-juhani/"
        item["http://server6.mp3quran.net/mohsin_harthi/"] =
            "https://quran-mp3.mirror.example/abd-al-muhsen-al-harthi/"
        item["http://server5.mp3quran.net/obk/"] =
            "https://quran-mp3.mirror.example/abd-al-mohsen-al-obeikan/"
        item["http://server8.mp3quran.net/qasm/"] =
            "https://quran-mp3.mirror.example/abd-al-qasem/"
        item["http://server9.mp3quran.net/hthfi/"] =
            "https://quran-mp3.mirror.example/ali-al-huthaifi/"
        item["http://server11.mp3quran.net/a_jbr/"] =
            "https://quran-mp3.mirror.example/ali-jaber/"
        item["http://server9.mp3quran.net/hajjaj/"] =
            "https://quran-mp3.mirror.example/ali-hajjaj-al-suwaisi/"
        item["http://server6.mp3quran.net/hafz/"] =
            "https://quran-mp3.mirror.example/emad-zuhair/"
        item["http://server9.mp3quran.net/omar_warsh/"] =
            "https://quran-mp3.mirror.example/omar-al-kzabri/"
        item["http://server10.mp3quran.net/shaksh/"] =
            "https://quran-mp3.mirror.example/maher-shakhashero/"
        item["http://server8.mp3quran.net/ayyub/"] =
            "https://quran-mp3.mirror.example/mohammad-ayoub/"
        item["http://server13.mp3quran.net/braak/"] =
            "https://quran-mp3.mirror.example/mohammad-al-barrak/"
        item["http://server5.mp3quran.net/tblawi/"] =
            "https://quran-mp3.mirror.example/mohammad-al-tabalawi/"
        item["http://server8.mp3quran.net/lhdan/"] =
            "https://quran-mp3.mirror.example/mohammad-al-lohaidan/"
        item["http://server11.mp3quran.net/mhsny/"] =
            "https://quran-mp3.mirror.example/mohammad-al-muhaisni/"
        item["http://server8.mp3quran.net/jbrl/"] =
            "https://quran-mp3.mirror.example/mohammad-jebril/"
        item["http://server5.mp3quran.net/shah/"] =
            "https://quran-mp3.mirror.example/mohammad-saleh-al-aalam/"
        item["http://server5.mp3quran.net/abdullah_dori/"] =
            "https://quran-mp3.mirror.example/mohammad-abd-al-hakeem/"
        item["http://server5.mp3quran.net/m_krm/"] =
            "https://quran-mp3.mirror.example/mohammad-abd-al-kareem/"
        item["http://server11.mp3quran.net/mrifai/"] =
            "https://quran-mp3.mirror.example/mahmoud-al-rufai/"
        item["http://server10.mp3quran.net/sheimy/"] =
            "https://quran-mp3.mirror.example/mahmoud-al-shaimi/"
        item["http://server8.mp3quran.net/bna/"] =
            "https://quran-mp3.mirror.example/mahmoud-ali-al-banna/"
        item["http://server8.mp3quran.net/mustafa/"] =
            "https://quran-mp3.mirror.example/mostafa-ismael/"
        item["http://server6.mp3quran.net/lahoni/"] =
            "https://quran-mp3.mirror.example/mostafa-al-lahuni/"
        item["http://server8.mp3quran.net/ra3ad/"] =
            "https://quran-mp3.mirror.example/mostafa-al-azzawi/"
        item["http://server6.mp3quran.net/muamr/"] =
            "https://quran-mp3.mirror.example/muammar-za/"
        item["http://server9.mp3quran.net/sultany/"] =
            "https://quran-mp3.mirror.example/moftah-al-saltani/"
        item["http://server11.mp3quran.net/bilal/"] =
            "https://quran-mp3.mirror.example/musa-bilal/"
        item["http://server9.mp3quran.net/nabil/"] =
            "https://quran-mp3.mirror.example/nabeel-al-rufai/"
        item["http://server6.mp3quran.net/qtm/"] =
            "https://quran-mp3.mirror.example/naser-al-katami/"
        item["http://server8.mp3quran.net/hani/"] =
            "https://quran-mp3.mirror.example/hani-al-rufai/"
        item["http://server9.mp3quran.net/waleed/"] =
            "https://quran-mp3.mirror.example/waleed-al-naehe/"
        item["http://server9.mp3quran.net/qurashi/"] =
            "https://quran-mp3.mirror.example/yaser-al-qurashi/"
        item["http://server9.mp3quran.net/mzroyee/"] =
            "https://quran-mp3.mirror.example/yaser-al-mazrooe/"
        item["http://server5.mp3quran.net/yahya/"] =
            "https://quran-mp3.mirror.example/yahya-hawa/"
        item["http://server9.mp3quran.net/yousef/"] =
            "https://quran-mp3.mirror.example/yousef-al-showee/"
    }

    /**
     * Lets Java callers reach this as a static method on FixUrl.
     */
    @JvmStatic
    fun fixUrl(oldUrl: String): String? {
        // Fills the table on the first call, so callers never need a separate setup step.
        buildList()
        // Returns null when the URL has no entry, and the mirror folder string when it does.
        // Callers must handle null, for example by keeping the original URL.
        return if (!item.containsKey(oldUrl)) {
            null
        } else item[oldUrl]
    }
}
