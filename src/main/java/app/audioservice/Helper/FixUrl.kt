/*
 * Translates a fixed set of old audio folder URLs into replacement folder URLs on a single mirror
 * host. The table lives in one shared HashMap that buildList fills lazily. fixUrl calls buildList
 * before every lookup, so the table is filled the first time any caller asks. A URL missing from
 * the table yields null rather than the input, and so does any variant that differs only by
 * scheme, letter case, host number or trailing slash, leaving the fallback to the caller.
 */
package app.audioservice.Helper

import java.util.HashMap

object FixUrl {
    /**
     * Public and mutable, so code outside this object can read, add or replace entries. Because
     * buildList only checks emptiness, anything placed here before the first fixUrl call stops the
     * built-in entries from ever being added. Keys and values are complete folder URLs ending in a
     * slash.
     */
    var mirrors: HashMap<String, String> = HashMap()

    // Maps old server folder URLs to their mirror locations; filled once on first use.
    private fun buildList() {
        // Emptiness doubles as the built flag. The first call finds zero entries and adds them
        // all, and every later call returns here at once, so fixUrl costs only a size check before
        // its lookup. If the map is ever cleared, the next call rebuilds it.
        if (mirrors.isNotEmpty()) return
        // Every put below uses a distinct key, so none overwrites another; with a repeated key,
        // the later value would win. Each value is a folder on the same mirror host and keeps the
        // trailing slash of its key, so a file name appended to the result lands inside that
        // mirror folder.
        mirrors["http://server6.mp3quran.net/balilah/"] =
            "https://quran-mp3.mirror.example/bandar-balilah/"
        mirrors["http://server11.mp3quran.net/saud/"] =
            "https://quran-mp3.mirror.example/ahmad-saud/"
        mirrors["http://server10.mp3quran.net/ibrahim_dosri_warsh/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-dosari/"
        // This path keeps mixed letter case. HashMap lookup is case sensitive, so a lowercase
        // spelling of the same folder is not found.
        mirrors["http://server10.mp3quran.net/IbrahemSadan/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-sadan/"
        mirrors["http://server6.mp3quran.net/3siri/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-osairy/"
        mirrors["http://server8.mp3quran.net/3zazi/"] =
            "https://quran-mp3.mirror.example/alhusaini-alazzazi/"
        mirrors["http://server6.mp3quran.net/fateh/"] =
            "https://quran-mp3.mirror.example/mohammad-al-zubair/"
        mirrors["http://server12.mp3quran.net/shoraimy/"] =
            "https://quran-mp3.mirror.example/khaled-al-shuraimy/"
        mirrors["http://server6.mp3quran.net/ghamdi/"] =
            "https://quran-mp3.mirror.example/khaled-al-ghamdi/"
        // Keys span several numbered hosts, and the host is part of the match, so the same folder
        // name under another host number is a different, absent key.
        mirrors["http://server9.mp3quran.net/hamza/"] =
            "https://quran-mp3.mirror.example/dawood-hamzah/"
        mirrors["http://server6.mp3quran.net/rami/"] =
            "https://quran-mp3.mirror.example/rami-al-doais/"
        mirrors["http://server12.mp3quran.net/ifrad/"] =
            "https://quran-mp3.mirror.example/rasheed-efrad/"
        mirrors["http://server6.mp3quran.net/kurdi/"] =
            "https://quran-mp3.mirror.example/raad-al-kurdi/"
        mirrors["http://server6.mp3quran.net/shakoor/"] =
            "https://quran-mp3.mirror.example/ramadan-shakur/"
        mirrors["http://server8.mp3quran.net/sami_hsn/"] =
            "https://quran-mp3.mirror.example/sami-al-hasan/"
        mirrors["http://server8.mp3quran.net/sami_dosr/"] =
            "https://quran-mp3.mirror.example/sami-al-dosari/"
        mirrors["http://server11.mp3quran.net/salman/"] =
            "https://quran-mp3.mirror.example/salman-al-otaibi/"
        mirrors["http://server8.mp3quran.net/sahood/"] =
            "https://quran-mp3.mirror.example/saleh-alsahoud/"
        mirrors["http://server10.mp3quran.net/tareq/"] =
            "https://quran-mp3.mirror.example/tareq-daooub/"
        mirrors["http://server10.mp3quran.net/a_majed/"] =
            "https://quran-mp3.mirror.example/abdulrahman-al-majed/"
        mirrors["http://server8.mp3quran.net/brmi/"] =
            "https://quran-mp3.mirror.example/abdullah-al-buraimi/"
        mirrors["http://server6.mp3quran.net/kanakeri/"] =
            "https://quran-mp3.mirror.example/abdulhadi-kanakeri/"
        mirrors["http://server11.mp3quran.net/Othmn/"] =
            "https://quran-mp3.mirror.example/othman-al-ansari/"
        mirrors["http://server6.mp3quran.net/lafi/"] =
            "https://quran-mp3.mirror.example/lafi-al-owni/"
        mirrors["http://server9.mp3quran.net/shaibat/"] =
            "https://quran-mp3.mirror.example/malik-shebah-al-hamd/"
        mirrors["http://server10.mp3quran.net/monshed/"] =
            "https://quran-mp3.mirror.example/mohammad-al-munshid/"
        // Unlike most keys, this one uses https, so a request for the same folder over plain http
        // finds nothing and fixUrl returns null.
        mirrors["https://server11.mp3quran.net/hazza/"] =
            "https://quran-mp3.mirror.example/hazza-al-baloshi/"
        mirrors["http://server8.mp3quran.net/dlami/"] =
            "https://quran-mp3.mirror.example/waleed-al-dulaimi/"
        mirrors["http://server6.mp3quran.net/fyl/"] =
            "https://quran-mp3.mirror.example/yaser-al-felkawi/"
        mirrors["http://server7.mp3quran.net/dgsh/"] =
            "https://quran-mp3.mirror.example/yousef-al-dghoush/"
        mirrors["http://server8.mp3quran.net/ahmad_huth/"] =
            "https://quran-mp3.mirror.example/ahmad-al-huthaifi/"
        mirrors["http://server8.mp3quran.net/namh/"] =
            "https://quran-mp3.mirror.example/nemat-al-hassan/"
        mirrors["http://server6.mp3quran.net/abkr/"] =
            "https://quran-mp3.mirror.example/idrees-abkr/"
        mirrors["http://server10.mp3quran.net/minsh/"] =
            "https://quran-mp3.mirror.example/mohammed-siddiq-al-minshawi/"
        mirrors["http://server11.mp3quran.net/minsh_mjwd/"] =
            "https://quran-mp3.mirror.example/mohammed-al-minshawi---mujawwad/"
        mirrors["http://server6.mp3quran.net/arkani/"] =
            "https://quran-mp3.mirror.example/abdulwali-al-arkani/"
        mirrors["http://server11.mp3quran.net/kndri/"] =
            "https://quran-mp3.mirror.example/fahad-al-kandari/"
        mirrors["http://server6.mp3quran.net/jbreen/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-jebreen/"
        // Also stored with https; the scheme in the caller's URL must agree exactly for this entry
        // to match.
        mirrors["https://server8.mp3quran.net/bna_mjwd/"] =
            "https://quran-mp3.mirror.example/mahmoud-al-bana---mujawwad/"
        mirrors["http://server11.mp3quran.net/shatri/"] =
            "https://quran-mp3.mirror.example/abu-baker-al-shatri/"
        mirrors["http://server5.mp3quran.net/hawashi/"] =
            "https://quran-mp3.mirror.example/ahmad-al-hawashi/"
        // This key has one more path segment than the others. Only a URL that includes that extra
        // segment matches, and the folder without it is not in the table.
        mirrors["http://server10.mp3quran.net/ajm/64/"] =
            "https://quran-mp3.mirror.example/ahmad-al-ajmy/"
        mirrors["http://server11.mp3quran.net/sds/"] =
            "https://quran-mp3.mirror.example/abd-al-rahman-alsodes/"
        mirrors["http://server12.mp3quran.net/maher/"] =
            "https://quran-mp3.mirror.example/maher-al-moekle/"
        mirrors["http://server7.mp3quran.net/s_gmd/"] =
            "https://quran-mp3.mirror.example/sad-al-ghamdi/"
        mirrors["http://server11.mp3quran.net/yasser/"] =
            "https://quran-mp3.mirror.example/yaser-al-dosary/"
        mirrors["http://server8.mp3quran.net/afs/"] =
            "https://quran-mp3.mirror.example/mishary-al-afasi/"
        mirrors["http://server8.mp3quran.net/frs_a/"] =
            "https://quran-mp3.mirror.example/fares-abbad/"
        mirrors["http://server7.mp3quran.net/basit/"] =
            "https://quran-mp3.mirror.example/abd-albaset-abd-alsamad/"
        mirrors["http://server7.mp3quran.net/shur/"] =
            "https://quran-mp3.mirror.example/saud-shuraim/"
        mirrors["http://server8.mp3quran.net/saber/"] =
            "https://quran-mp3.mirror.example/ahmad-saber/"
        mirrors["http://server5.mp3quran.net/ahmad_nu/"] =
            "https://quran-mp3.mirror.example/ahmad-noene/"
        mirrors["http://server9.mp3quran.net/akrm/"] =
            "https://quran-mp3.mirror.example/akram-al-alakimi/"
        mirrors["http://server6.mp3quran.net/akdr/"] =
            "https://quran-mp3.mirror.example/ibrahim-al-akhdar/"
        mirrors["http://server9.mp3quran.net/alzain/"] =
            "https://quran-mp3.mirror.example/alzain-mohammad-ahmad/"
        mirrors["http://server9.mp3quran.net/omran/"] =
            "https://quran-mp3.mirror.example/al-ashri-imran/"
        mirrors["http://server11.mp3quran.net/koshi/"] =
            "https://quran-mp3.mirror.example/al-ouon-al-kowshe/"
        mirrors["http://server5.mp3quran.net/qari/"] =
            "https://quran-mp3.mirror.example/yassin-reciter/"
        mirrors["http://server6.mp3quran.net/twfeeq/"] =
            "https://quran-mp3.mirror.example/tawfeeq-al-sayegh/"
        // The next key differs from this one by a single letter. The lookup compares whole
        // strings, so each still resolves only to its own mirror folder.
        mirrors["http://server6.mp3quran.net/jamal/"] =
            "https://quran-mp3.mirror.example/jamal-shaker-abdallah/"
        mirrors["http://server6.mp3quran.net/jaman/"] =
            "https://quran-mp3.mirror.example/jaman-al-osaimi/"
        mirrors["http://server11.mp3quran.net/hatem/"] =
            "https://quran-mp3.mirror.example/hatem-alwaer/"
        mirrors["http://server10.mp3quran.net/qht/"] =
            "https://quran-mp3.mirror.example/khaled-al-kahtani/"
        mirrors["http://server11.mp3quran.net/mohna/"] =
            "https://quran-mp3.mirror.example/khaled-al-mahna/"
        mirrors["http://server5.mp3quran.net/kafi/"] =
            "https://quran-mp3.mirror.example/khaled-abd-al-kafi/"
        mirrors["http://server5.mp3quran.net/tnjy/"] =
            "https://quran-mp3.mirror.example/khalifa-al-toneje/"
        mirrors["http://server9.mp3quran.net/zaki/"] =
            "https://quran-mp3.mirror.example/zaki-daghastani/"
        mirrors["http://server6.mp3quran.net/shl/"] =
            "https://quran-mp3.mirror.example/sahel-yassin/"
        mirrors["http://server5.mp3quran.net/sayed/"] =
            "https://quran-mp3.mirror.example/sayed-ramadan/"
        mirrors["http://server5.mp3quran.net/taher/"] =
            "https://quran-mp3.mirror.example/sherzad-abd-al-rahman/"
        mirrors["http://server5.mp3quran.net/hkm/"] =
            "https://quran-mp3.mirror.example/saber-abd-hakam/"
        mirrors["http://server6.mp3quran.net/s_bud/"] =
            "https://quran-mp3.mirror.example/salah-al-budeir/"
        mirrors["http://server5.mp3quran.net/salah_hashim_m/"] =
            "https://quran-mp3.mirror.example/salah-al-hashim/"
        mirrors["http://server8.mp3quran.net/bu_khtr/"] =
            "https://quran-mp3.mirror.example/salah-bu-khatir/"
        mirrors["http://server8.mp3quran.net/a_klb/"] =
            "https://quran-mp3.mirror.example/adel-al-kalbani/"
        mirrors["http://server8.mp3quran.net/ryan/"] =
            "https://quran-mp3.mirror.example/adel-rayan/"
        mirrors["http://server6.mp3quran.net/thubti/"] =
            "https://quran-mp3.mirror.example/abd-al-bare-al-thobeiti/"
        mirrors["http://server5.mp3quran.net/bari/"] =
            "https://quran-mp3.mirror.example/abd-al-bare-mohammad/"
        mirrors["http://server9.mp3quran.net/soufi_klf/"] =
            "https://quran-mp3.mirror.example/abd-al-rasheed-saufi/"
        mirrors["http://server8.mp3quran.net/wdod/"] =
            "https://quran-mp3.mirror.example/abd-al-wadood-haneef/"
        mirrors["http://server11.mp3quran.net/a_ahmed/"] =
            "https://quran-mp3.mirror.example/abd-al-aziz-al-ahmad/"
        mirrors["http://server6.mp3quran.net/bsfr/"] =
            "https://quran-mp3.mirror.example/abdallah-besaghar/"
        mirrors["http://server5.mp3quran.net/kyat/"] =
            "https://quran-mp3.mirror.example/abdallah-khayat/"
        mirrors["http://server13.mp3quran.net/jhn/"] =
            "https://quran-mp3.mirror.example/abdallah-al-juhani/"
        mirrors["http://server6.mp3quran.net/mohsin_harthi/"] =
            "https://quran-mp3.mirror.example/abd-al-muhsen-al-harthi/"
        mirrors["http://server5.mp3quran.net/obk/"] =
            "https://quran-mp3.mirror.example/abd-al-mohsen-al-obeikan/"
        mirrors["http://server8.mp3quran.net/qasm/"] =
            "https://quran-mp3.mirror.example/abd-al-qasem/"
        mirrors["http://server9.mp3quran.net/hthfi/"] =
            "https://quran-mp3.mirror.example/ali-al-huthaifi/"
        mirrors["http://server11.mp3quran.net/a_jbr/"] =
            "https://quran-mp3.mirror.example/ali-jaber/"
        mirrors["http://server9.mp3quran.net/hajjaj/"] =
            "https://quran-mp3.mirror.example/ali-hajjaj-al-suwaisi/"
        mirrors["http://server6.mp3quran.net/hafz/"] =
            "https://quran-mp3.mirror.example/emad-zuhair/"
        mirrors["http://server9.mp3quran.net/omar_warsh/"] =
            "https://quran-mp3.mirror.example/omar-al-kzabri/"
        mirrors["http://server10.mp3quran.net/shaksh/"] =
            "https://quran-mp3.mirror.example/maher-shakhashero/"
        mirrors["http://server8.mp3quran.net/ayyub/"] =
            "https://quran-mp3.mirror.example/mohammad-ayoub/"
        mirrors["http://server13.mp3quran.net/braak/"] =
            "https://quran-mp3.mirror.example/mohammad-al-barrak/"
        mirrors["http://server5.mp3quran.net/tblawi/"] =
            "https://quran-mp3.mirror.example/mohammad-al-tabalawi/"
        mirrors["http://server8.mp3quran.net/lhdan/"] =
            "https://quran-mp3.mirror.example/mohammad-al-lohaidan/"
        mirrors["http://server11.mp3quran.net/mhsny/"] =
            "https://quran-mp3.mirror.example/mohammad-al-muhaisni/"
        mirrors["http://server8.mp3quran.net/jbrl/"] =
            "https://quran-mp3.mirror.example/mohammad-jebril/"
        mirrors["http://server5.mp3quran.net/shah/"] =
            "https://quran-mp3.mirror.example/mohammad-saleh-al-aalam/"
        mirrors["http://server5.mp3quran.net/abdullah_dori/"] =
            "https://quran-mp3.mirror.example/mohammad-abd-al-hakeem/"
        mirrors["http://server5.mp3quran.net/m_krm/"] =
            "https://quran-mp3.mirror.example/mohammad-abd-al-kareem/"
        mirrors["http://server11.mp3quran.net/mrifai/"] =
            "https://quran-mp3.mirror.example/mahmoud-al-rufai/"
        mirrors["http://server10.mp3quran.net/sheimy/"] =
            "https://quran-mp3.mirror.example/mahmoud-al-shaimi/"
        // This folder name is a prefix of another key's folder name. No prefix matching is done,
        // so each resolves only to its own value.
        mirrors["http://server8.mp3quran.net/bna/"] =
            "https://quran-mp3.mirror.example/mahmoud-ali-al-banna/"
        mirrors["http://server8.mp3quran.net/mustafa/"] =
            "https://quran-mp3.mirror.example/mostafa-ismael/"
        mirrors["http://server6.mp3quran.net/lahoni/"] =
            "https://quran-mp3.mirror.example/mostafa-al-lahuni/"
        mirrors["http://server8.mp3quran.net/ra3ad/"] =
            "https://quran-mp3.mirror.example/mostafa-al-azzawi/"
        mirrors["http://server6.mp3quran.net/muamr/"] =
            "https://quran-mp3.mirror.example/muammar-za/"
        mirrors["http://server9.mp3quran.net/sultany/"] =
            "https://quran-mp3.mirror.example/moftah-al-saltani/"
        mirrors["http://server11.mp3quran.net/bilal/"] =
            "https://quran-mp3.mirror.example/musa-bilal/"
        mirrors["http://server9.mp3quran.net/nabil/"] =
            "https://quran-mp3.mirror.example/nabeel-al-rufai/"
        mirrors["http://server6.mp3quran.net/qtm/"] =
            "https://quran-mp3.mirror.example/naser-al-katami/"
        mirrors["http://server8.mp3quran.net/hani/"] =
            "https://quran-mp3.mirror.example/hani-al-rufai/"
        mirrors["http://server9.mp3quran.net/waleed/"] =
            "https://quran-mp3.mirror.example/waleed-al-naehe/"
        mirrors["http://server9.mp3quran.net/qurashi/"] =
            "https://quran-mp3.mirror.example/yaser-al-qurashi/"
        mirrors["http://server9.mp3quran.net/mzroyee/"] =
            "https://quran-mp3.mirror.example/yaser-al-mazrooe/"
        mirrors["http://server5.mp3quran.net/yahya/"] =
            "https://quran-mp3.mirror.example/yahya-hawa/"
        mirrors["http://server9.mp3quran.net/yousef/"] =
            "https://quran-mp3.mirror.example/yousef-al-showee/"
    }

    /**
     * Returns the mirror folder for an old folder URL given exactly as a key, or null otherwise.
     * For example, a key string copied from buildList returns its paired value. The same string
     * with a file name appended, or with its trailing slash dropped, is a different string and
     * gives null.
     */
    @JvmStatic
    fun fixUrl(oldUrl: String): String? {
        // Must run before the lookup, because the map starts empty and only buildList fills it;
        // without this call every lookup would return null.
        buildList()
        // Checks membership first and returns null for unknown keys. For known keys it returns the
        // stored mirror URL, which the map's non-null String value type keeps from being null.
        return if (!mirrors.containsKey(oldUrl)) {
            null
        } else mirrors[oldUrl]
    }
}
