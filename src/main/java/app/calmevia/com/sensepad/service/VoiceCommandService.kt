/*
 * Turns a spoken or typed transcript into one device action by testing it against an ordered chain
 * of regular expressions and calling the matching SensePadToolSet method. interpretAndExecute
 * moves the work onto the default dispatcher and hands the text to matchAndExecute. That method
 * lowercases and trims the text once, then returns at the first category that matches, so earlier
 * categories win over later ones for overlapping phrases. Fixed actions come first. Then come
 * rules that extract a parameter: timer minutes, contact, message, URL, app name or search query.
 * Last, the whole text is tried as an app name through tryOpenApp. Every path returns a string,
 * either the tool's result or a not-understood resource message.
 */
package app.calmevia.com.sensepad.service

import android.content.Context
import app.calmevia.com.sensepad.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Rule-based voice command interpreter that maps spoken/typed text to [SensePadToolSet] calls.
 *
 * Recognises English, Turkish, German, Spanish, French, Italian and Portuguese phrases.
 */
class VoiceCommandService(
    private val context: Context,
    private val toolSet: SensePadToolSet = SensePadToolSet(context, ApplicationPackageService(context)),
) {

    /**
     * Interpret a transcript string and execute the matching action on the default dispatcher.
     */
    suspend fun interpretAndExecute(transcript: String): String = withContext(Dispatchers.Default) {
        // Both the regex matching and the chosen tool call run on Dispatchers.Default, and the
        // caller suspends until the result string comes back.
        matchAndExecute(transcript)
    }

    /**
     * Rules are checked in source order and the first hit returns, so moving a block changes which
     * action wins. Most categories have an English regex followed by a second regex of
     * other-language phrases that calls the same method.
     */
    private fun matchAndExecute(transcript: String): String {
        // All patterns are written in lowercase, so lowercasing here is what makes matching
        // case-insensitive. Trimming lets the ^...$ anchored patterns match text with leading or
        // trailing spaces. Names, messages and queries passed on are therefore lowercase.
        val t = transcript.lowercase().trim()

        // ---- Flashlight ----
        if (Regex("(?:^|\\s|\\b)(flash(?:light)?|torch(?:\\s+light)?|taschenlampe|linterna|lampe\\s+torche|lanterna[s]?|flaş[ıiuüaeı]?|flas[ıiuüaeı]?|el\\s+fener[ıiuüaeı]?|fener[ıiuüaeı]?)(?:\\s|$|\\b)")
                .containsMatchIn(t)) {
            // Once a flashlight word is found, an on-word is checked before an off-word, so text
            // holding both turns the light on. Example: "turn on the torch" matches "torch", then
            // "on", and calls turnOnFlashlight.
            if (Regex("\\b(on|enable|turn on|open|start|activate|aç|yak|ein|schalten|activar|activer|ativar|acender|attiva|ligar)\\b").containsMatchIn(t)) {
                return toolSet.turnOnFlashlight()
            }
            if (Regex("\\b(off|disable|turn off|close|stop|deactivate|kapat|söndür|aus|desactivar|désactiver|desativar|apagar|spegni|desligar)\\b").containsMatchIn(t)) {
                return toolSet.turnOffFlashlight()
            }
            // A flashlight word with neither an on-word nor an off-word, such as "flashlight"
            // alone, toggles the light.
            return toolSet.toggleFlashlight()
        }

        // ---- Home screen ----
        if (Regex("^go\\s+home$|^home\\s+screen$|^take\\s+me\\s+home$").containsMatchIn(t)) {
            return toolSet.goHome()
        }
        // The English home phrases above must be the entire transcript, so "go home now" misses
        // them. This list uses word boundaries instead and matches its phrases anywhere in the
        // text.
        if (Regex("\\b(ana sayfa|ana ekran|anasayfa|eve git|ev ekranı|startseite|home.bildschirm|hauptbildschirm|pantalla inicio|ir al inicio|inicio|accueil|écran d.accueil|aller à l.accueil|schermata iniziale|torna alla home|tela inicial|ir para início|ecrã inicial)\\b").containsMatchIn(t)) {
            return toolSet.goHome()
        }

        // ---- Back ----
        if (Regex("^go\\s+back$|^back$|^navigate\\s+back$").containsMatchIn(t)) {
            return toolSet.goBack()
        }
        // Back phrases are anchored at both ends, both in English and here. Only text that is
        // exactly one of these phrases goes back; "go back please" falls through to later rules.
        if (Regex("^(geri|geri git|geri dön|geri döndür|zurück|geh zurück|atrás|volver|ir atrás|retour|revenir|aller en arrière|indietro|torna indietro|voltar|ir para trás)$").containsMatchIn(t)) {
            return toolSet.goBack()
        }

        // ---- Screenshot ----
        if (Regex("\\b(take\\s+a?\\s+screenshot|capture\\s+screen|screenshot)\\b").containsMatchIn(t)) {
            // The optional "a?" lets both "take screenshot" and "take a screenshot" match. A bare
            // "screenshot" anywhere in the text matches as well.
            return toolSet.takeScreenshot()
        }
        if (Regex("\\b(ekran görüntüsü|ekran alıntısı|görüntü al|screenshot al|bildschirmfoto|schnappschuss|captura de pantalla|captura pantalla|capture d.écran|capturer l.écran|schermata|screenshot acquisire|captura de tela|tirar captura)\\b").containsMatchIn(t)) {
            return toolSet.takeScreenshot()
        }

        // ---- Camera ----
        if (Regex("\\b(open\\s+camera|launch\\s+camera|take\\s+(?:a\\s+)?photo|take\\s+(?:a\\s+)?picture)\\b").containsMatchIn(t)) {
            // Photo and picture requests open the camera app rather than capturing an image
            // directly.
            return toolSet.openCamera()
        }
        if (Regex("\\b(kamera|kamerayı aç|kamera aç|fotoğraf çek|selfie|kamera öffnen|foto aufnehmen|kamera starten|cámara|abrir cámara|tomar foto|tomar fotografía|caméra|ouvrir caméra|prendre photo|prendre une photo|fotocamera|apri fotocamera|scatta foto|câmera|abrir câmera|tirar foto)\\b").containsMatchIn(t)) {
            return toolSet.openCamera()
        }

        // ---- Lock device ----
        if (Regex("\\b(lock\\s+(screen|device|phone)|screen\\s+lock|lock\\s+it)\\b").containsMatchIn(t)) {
            return toolSet.lockDevice()
        }
        if (Regex("\\b(kilitle|ekranı kilitle|telefonu kilitle|ekran kilidi|bildschirm sperren|sperren|gerät sperren|bloquear|bloquear pantalla|bloquear dispositivo|verrouiller|verrouiller l.écran|verrouiller le téléphone|blocca|blocca schermo|blocca dispositivo|bloquear ecrã|bloquear tela)\\b").containsMatchIn(t)) {
            return toolSet.lockDevice()
        }

        // ---- Wake device ----
        if (Regex("\\b(wake\\s+(up\\s+)?(screen|phone|device)|turn\\s+on\\s+screen|screen\\s+on)\\b").containsMatchIn(t)) {
            return toolSet.wakeDevice()
        }
        // This rule runs before the Turkish open-app pattern ending in "aç", so "ekranı aç" wakes
        // the screen instead of being looked up as an app name.
        if (Regex("\\b(ekranı aç|telefonu uyandır|ekranı uyandır|bildschirm einschalten|gerät aufwecken|despertar pantalla|encender pantalla|réveiller l.écran|allumer l.écran|sveglia schermo|accendi schermo|acordar ecrã|ligar ecrã)\\b").containsMatchIn(t)) {
            return toolSet.wakeDevice()
        }

        // ---- Recent apps ----
        if (Regex("\\b(recent\\s+apps|switch\\s+apps|show\\s+recents|app\\s+switcher|multitasking)\\b").containsMatchIn(t)) {
            return toolSet.showRecentApps()
        }
        if (Regex("\\b(son uygulamalar|son kullanılanlar|uygulama geçmişi|çoklu görev|letzte apps|aktuelle apps|letzte anwendungen|apps recientes|últimas apps|aplicaciones recientes|applications récentes|apps récentes|dernières apps|app recenti|ultime app|applicazioni recenti|apps recentes|aplicativos recentes)\\b").containsMatchIn(t)) {
            return toolSet.showRecentApps()
        }

        // ---- Notifications ----
        if (Regex("\\b(open\\s+notifications?|show\\s+notifications?|notification\\s+panel|notification\\s+shade)\\b").containsMatchIn(t)) {
            return toolSet.openNotifications()
        }
        if (Regex("\\b(bildirimler|bildirim paneli|bildirimleri aç|benachrichtigungen|mitteilungen|benachrichtigungsleiste|notificaciones|panel de notificaciones|ver notificaciones|notifications|panneau de notification|voir les notifications|notifiche|pannello notifiche|apri notifiche|notificações|painel de notificações|ver notificações)\\b").containsMatchIn(t)) {
            return toolSet.openNotifications()
        }

        // ---- Quick Settings ----
        if (Regex("\\b(quick\\s+settings?|open\\s+quick\\s+settings?|control\\s+panel)\\b").containsMatchIn(t)) {
            return toolSet.openQuickSettings()
        }
        if (Regex("\\b(hızlı ayarlar|hızlı erişim|kontrol merkezi|schnelleinstellungen|schnellzugriff|ajustes rápidos|configuración rápida|paramètres rapides|réglages rapides|impostazioni rapide|accesso rapido|configurações rápidas|acesso rápido)\\b").containsMatchIn(t)) {
            return toolSet.openQuickSettings()
        }

        // ---- Volume controls ----
        if (Regex("\\b(mute|silence|mute\\s+(phone|device|sound)|silent\\s+mode)\\b").containsMatchIn(t)) {
            // Mute is tested before the volume up and down rules. Text containing a standalone
            // "mute" or "silence" mutes even if it also says "louder".
            return toolSet.muteVolume()
        }
        if (Regex("\\b(sessize al|sessiz yap|sesi kapat|sessiz mod|stummschalten|lautlos|ton aus|silenciar|poner en silencio|modo silencio|couper le son|mettre en silencieux|sourdine|silenzia|metti in silenzioso|modalità silenziosa|modo silencioso|sem som)\\b").containsMatchIn(t)) {
            return toolSet.muteVolume()
        }
        // The negative lookahead stops "turn up" from claiming brightness requests. "turn up the
        // brightness" fails here because " the brightness" follows, so it reaches the brightness
        // rule below. "turn up the volume" still matches.
        if (Regex("\\b(volume\\s+up|louder|increase\\s+volume|turn\\s+up(?!\\s+(?:the\\s+)?brightness)(\\s+the\\s+volume)?)\\b").containsMatchIn(t)) {
            return toolSet.increaseVolume()
        }
        if (Regex("\\b(sesi aç|sesi yükselt|ses artır|sesi artır|lauter|lautstärke erhöhen|lautstärke rauf|subir volumen|aumentar volumen|más volumen|augmenter le volume|monter le son|plus fort|aumenta volume|alza volume|volume più alto|aumentar volume|subir volume|mais volume)\\b").containsMatchIn(t)) {
            return toolSet.increaseVolume()
        }
        if (Regex("\\b(volume\\s+down|quieter|decrease\\s+volume|lower\\s+the\\s+volume|turn\\s+down(\\s+the\\s+volume)?)\\b").containsMatchIn(t)) {
            return toolSet.decreaseVolume()
        }
        if (Regex("\\b(sesi kıs|sesi azalt|ses azalt|sesi düşür|leiser|lautstärke verringern|lautstärke runter|bajar volumen|reducir volumen|menos volumen|diminuer le volume|baisser le son|moins fort|abbassa volume|diminuisci volume|volume più basso|baixar volume|diminuir volume|menos volume)\\b").containsMatchIn(t)) {
            return toolSet.decreaseVolume()
        }

        // ---- Brightness ----
        if (Regex("\\b(brighter|increase\\s+brightness|brightness\\s+up|more\\s+brightness|turn\\s+up\\s+(?:the\\s+)?brightness)\\b").containsMatchIn(t)) {
            return toolSet.increaseBrightness()
        }
        if (Regex("\\b(parlaklığı artır|ekranı parlat|parlaklık artır|heller|helligkeit erhöhen|helligkeit rauf|aumentar brillo|más brillo|subir brillo|augmenter luminosité|plus lumineux|plus de luminosité|aumenta luminosità|più luminoso|schiarire|aumentar brilho|mais brilho|subir brilho)\\b").containsMatchIn(t)) {
            return toolSet.increaseBrightness()
        }
        if (Regex("\\b(dimmer|dim\\s+screen|decrease\\s+brightness|brightness\\s+down|less\\s+brightness)\\b").containsMatchIn(t)) {
            return toolSet.decreaseBrightness()
        }
        if (Regex("\\b(parlaklığı azalt|ekranı karart|parlaklık azalt|parlaklığı kıs|dunkler|helligkeit verringern|helligkeit runter|reducir brillo|menos brillo|bajar brillo|diminuer luminosité|moins lumineux|moins de luminosité|diminuisci luminosità|meno luminoso|oscurare|diminuir brilho|menos brilho|baixar brilho)\\b").containsMatchIn(t)) {
            return toolSet.decreaseBrightness()
        }

        // ---- Media controls ----
        if (Regex("\\b(stop\\s+music|stop\\s+playback|stop\\s+playing)\\b").containsMatchIn(t)) {
            // Stop is tested first, then pause, then play. A request such as "stop music"
            // therefore stops playback before the play rules can see the word "music".
            return toolSet.stopMedia()
        }
        if (Regex("\\b(durdur|müziği durdur|parçayı durdur|müzik durdur|medyayı durdur|stopp|musik stoppen|wiedergabe stoppen|parar|parar música|parar reproducción|stopper|arrêter la musique|arrêter la lecture|ferma|ferma musica|ferma riproduzione|parar reprodução)\\b").containsMatchIn(t)) {
            return toolSet.stopMedia()
        }
        if (Regex("\\b(pause|pause\\s+music|pause\\s+playback)\\b").containsMatchIn(t)) {
            return toolSet.pauseMedia()
        }
        if (Regex("\\b(duraklat|müziği duraklat|parçayı duraklat|müziği beklet|pause|musik pausieren|pausieren|pausar|pausar música|mettre en pause|pause musique|suspendre|metti in pausa|pausa musica)\\b").containsMatchIn(t)) {
            return toolSet.pauseMedia()
        }
        // The second regex keeps a play word from winning when a standalone "stop" or "pause" is
        // also present. For example, "play and then stop" is not treated as play.
        if (Regex("\\b(play|play\\s+music|resume\\s+music|resume\\s+playback|start\\s+music)\\b").containsMatchIn(t)
            && !Regex("\\b(stop|pause)\\b").containsMatchIn(t)) {
            return toolSet.playMedia()
        }
        // This list runs before the next-track rules, so "weiter abspielen" resumes playback even
        // though the bare "weiter" would otherwise skip a track.
        if (Regex("\\b(oynat|müzik oynat|müziği oynat|devam et|çal|abspielen|wiedergabe|musik abspielen|musik starten|weiter abspielen|reproducir|reproducir música|reanudar música|lecture|jouer la musique|reprendre la musique|lancer la musique|riproduci|riproduci musica|avvia musica|reproduzir|tocar música|retomar música)\\b").containsMatchIn(t)) {
            return toolSet.playMedia()
        }
        if (Regex("\\b(next\\s+(song|track|music)|skip\\s+(track|song|forward)|forward\\s+track)\\b").containsMatchIn(t)) {
            return toolSet.nextTrack()
        }
        if (Regex("\\b(sonraki şarkı|sonraki parça|ileri sar|sıradaki|nächster titel|nächstes lied|weiter|siguiente canción|siguiente pista|próxima canción|chanson suivante|piste suivante|titre suivant|brano successivo|prossimo brano|prossima canzone|próxima música|próxima faixa|avançar faixa)\\b").containsMatchIn(t)) {
            return toolSet.nextTrack()
        }
        // "last song" and "last track" are read as the previous track, not the final one.
        if (Regex("\\b(previous\\s+(song|track|music)|last\\s+(song|track))\\b").containsMatchIn(t)) {
            return toolSet.previousTrack()
        }
        if (Regex("\\b(önceki şarkı|önceki parça|geri sar|öncekine geç|vorheriger titel|vorheriges lied|canción anterior|pista anterior|canción previa|chanson précédente|piste précédente|titre précédent|brano precedente|canzone precedente|música anterior|faixa anterior|voltar faixa)\\b").containsMatchIn(t)) {
            return toolSet.previousTrack()
        }

        // ---- Ringer / DND ----
        if (Regex("\\b(ringer|ring\\s+mode|toggle\\s+ringer|silent\\s+mode|vibrate\\s+mode|ringtone\\s+mode)\\b").containsMatchIn(t)) {
            return toolSet.toggleRingerMode()
        }
        if (Regex("\\b(zil\\s+modu|zil\\s+sesi|titreşim\\s+modu|sessize\\s+al|zil\\s+aç|zil\\s+kapat|klingelton\\s+modus|klingelmodus|klingelton\\s+umschalten|modo\\s+timbre|timbre|cambiar\\s+timbre|mode\\s+sonnerie|sonnerie|changer\\s+sonnerie|modalità\\s+suoneria|suoneria|modo\\s+toque|toque\\s+do\\s+telefone)\\b").containsMatchIn(t)) {
            return toolSet.toggleRingerMode()
        }
        if (Regex("\\b(do\\s+not\\s+disturb|dnd|focus\\s+mode|toggle\\s+dnd|enable\\s+dnd|disable\\s+dnd)\\b").containsMatchIn(t)) {
            return toolSet.toggleDoNotDisturb()
        }
        if (Regex("\\b(rahatsız\\s+etme|rahatsız\\s+etme\\s+modu|dnd\\s+modu|nicht\\s+stören|ruhemodus|fokus\\s+modus|no\\s+molestar|modo\\s+no\\s+molestar|ne\\s+pas\\s+déranger|mode\\s+ne\\s+pas\\s+déranger|non\\s+disturbare|modalità\\s+non\\s+disturbare|não\\s+perturbar|modo\\s+não\\s+perturbar)\\b").containsMatchIn(t)) {
            return toolSet.toggleDoNotDisturb()
        }

        // ---- Timer ----
        for (pattern in listOf(
            Regex("(?:set\\s+a?\\s+)?(?:timer|countdown)\\s+(?:for\\s+)?(\\d+)\\s*(?:min(?:ute)?s?|m\\b)"),
            Regex("(\\d+)\\s*(?:min(?:ute)?s?|m\\b)\\s+timer"),
            Regex("(\\d+)\\s*dakika(?:lık)?\\s+(?:zamanlayıcı|sayaç)"),
            Regex("(?:timer|wecker)\\s+(?:für\\s+)?(\\d+)\\s*min(?:uten?)?"),
            Regex("(?:temporizador|cronómetro)\\s+(?:de\\s+)?(\\d+)\\s*min(?:utos?)?"),
            Regex("(?:minuteur|chrono)\\s+(?:de\\s+)?(\\d+)\\s*min(?:utes?)?"),
            Regex("(?:timer|conto\\s+alla\\s+rovescia)\\s+(?:di\\s+)?(\\d+)\\s*min(?:uti?)?"),
            Regex("(?:temporizador|cronômetro)\\s+(?:de\\s+)?(\\d+)\\s*min(?:utos?)?"),
        )) {
            // Each pattern captures only digits as group 1, and the first pattern that matches and
            // yields an Int wins. "set a timer for 5 minutes" captures "5" with the first pattern
            // and calls startTimer(5). "10 min timer" is caught by the second pattern.
            val m = pattern.find(t)
            if (m != null) {
                // toIntOrNull gives null when the digits exceed the Int range, as in "timer for
                // 99999999999 min". That pattern is then skipped and the next ones are tried. If
                // none yields a number, the text moves on to the WiFi rules.
                val min = m.groupValues.getOrNull(1)?.toIntOrNull()
                if (min != null) return toolSet.startTimer(min)
            }
        }

        // ---- WiFi ----
        if (Regex("\\b(toggle\\s+wifi|turn\\s+(on|off)\\s+wifi|wifi\\s+(on|off)|enable\\s+wifi|disable\\s+wifi)\\b").containsMatchIn(t)) {
            // The on and off words do not choose a direction. Both WiFi rules call toggleWifi, so
            // "turn off wifi" flips the current state, and the Bluetooth rules behave the same
            // way.
            return toolSet.toggleWifi()
        }
        if (Regex("\\b(wifi|wi-fi|kablosuz|wlan|drahtlos|inalámbrico|sans fil|senza fili|sem fio)\\b").containsMatchIn(t)) {
            return toolSet.toggleWifi()
        }

        // ---- Bluetooth ----
        if (Regex("\\b(toggle\\s+bluetooth|turn\\s+(on|off)\\s+bluetooth|bluetooth\\s+(on|off)|enable\\s+bluetooth|disable\\s+bluetooth)\\b").containsMatchIn(t)) {
            return toolSet.toggleBluetooth()
        }
        // Any standalone "bluetooth" toggles it, so no later rule receives text containing that
        // word.
        if (Regex("\\bbluetooth\\b").containsMatchIn(t)) {
            return toolSet.toggleBluetooth()
        }

        // ---- Auto rotate ----
        if (Regex("\\b(auto.?rotat\\w*|toggle\\s+rotation|lock\\s+rotation|enable\\s+rotation)\\b").containsMatchIn(t)) {
            // "auto.?rotat\w*" covers "autorotate", "auto-rotation", "auto rotate" and similar
            // forms.
            return toolSet.toggleAutoRotation()
        }
        if (Regex("\\b(otomatik döndür|ekran döndür|automatisch drehen|bildschirm drehen|drehung|rotación automática|girar pantalla|rotation automatique|faire tourner l.écran|rotazione automatica|ruota schermo|rotação automática|girar ecrã)\\b").containsMatchIn(t)) {
            return toolSet.toggleAutoRotation()
        }

        // ---- App drawer ----
        if (Regex("\\b(app\\s+drawer|all\\s+apps|show\\s+all\\s+apps|apps\\s+list)\\b").containsMatchIn(t)) {
            return toolSet.openAppDrawer()
        }
        if (Regex("\\b(uygulama çekmecesi|uygulama listesi|uygulamaları göster|tüm uygulamalar|alle apps|app-schublade|app liste|cajón de apps|todas las apps|lista de aplicaciones|tiroir d.applications|toutes les applications|liste des applications|cassetto delle app|tutte le app|lista delle applicazioni|gaveta de apps|todas as aplicações|lista de apps)\\b").containsMatchIn(t)) {
            return toolSet.openAppDrawer()
        }

        // ---- Gesture pad ----
        if (Regex("\\b(gesture.?pad|toggle.?pad|show.?pad|hide.?pad|pad.?toggle)\\b").containsMatchIn(t)) {
            // Each ".?" allows one separator character or none between the words, as in
            // "gesturepad" or "gesture-pad".
            return toolSet.toggleGesturePad()
        }
        if (Regex("\\b(jest pad|hareket pad|pad göster|pad gizle|pad aç|pad kapat|gesten.?pad|gesten.?leiste|pad de gestos|mostrar pad|ocultar pad|pavé de gestes|afficher pad|masquer pad|pad dei gesti|mostra pad|nascondi pad)\\b").containsMatchIn(t)) {
            return toolSet.toggleGesturePad()
        }

        // ---- Sense controllers ----
        if (Regex("\\b(toggle\\s+icon\\s+sense|icon\\s+sense\\s+toggle|show\\s+icon\\s+sense|hide\\s+icon\\s+sense|ikon sens[ıi]?\\s+(?:aç|kapat)|icon.?sense\\s+(?:ein|aus))\\b").containsMatchIn(t)) {
            // Each Sense rule needs its name together with a verb such as toggle, show or hide, or
            // with a Turkish aç/kapat or a German ein/aus after it. Every variant calls the toggle
            // method.
            return toolSet.toggleIconSense()
        }
        if (Regex("\\b(toggle\\s+nav\\s+sense|nav\\s+sense\\s+toggle|show\\s+nav\\s+sense|hide\\s+nav\\s+sense|nav sens[ıi]?\\s+(?:aç|kapat)|nav.?sense\\s+(?:ein|aus))\\b").containsMatchIn(t)) {
            return toolSet.toggleNavSense()
        }
        if (Regex("\\b(toggle\\s+edge\\s+sense|edge\\s+sense\\s+toggle|show\\s+edge\\s+sense|hide\\s+edge\\s+sense|kenar sens[ıi]?\\s+(?:aç|kapat)|edge.?sense\\s+(?:ein|aus))\\b").containsMatchIn(t)) {
            return toolSet.toggleEdgeSense()
        }

        // ---- Settings drawer ----
        if (Regex("\\b(settings\\s+drawer|sensepad\\s+settings|gesture\\s+settings)\\b").containsMatchIn(t)) {
            return toolSet.openSettingsDrawer()
        }
        if (Regex("\\b(sensepad ayarları|sensepad çekmecesi|ayar çekmecesi|sensepad einstellungen|einstellungsschublade|configuración de sensepad|cajón de configuración|paramètres sensepad|tiroir de paramètres|impostazioni sensepad|cassetto delle impostazioni|configurações sensepad|gaveta de configurações)\\b").containsMatchIn(t)) {
            return toolSet.openSettingsDrawer()
        }

        // ---- Call contact ----
        for (pattern in listOf(
            Regex("^(?:call|phone|dial|ring)\\s+(.+)$"),
            Regex("^(.+?)(?:i|ı|yi|yı|u|ü|yu|yü)?\\s+ara$"),
            Regex("^(?:rufe?|anrufen?)\\s+(.+?)(?:\\s+an)?$"),
            Regex("^(?:llamar a|llama[r]?)\\s+(.+)$"),
            Regex("^(?:appelle[r]?|appeler)\\s+(.+)$"),
            Regex("^chiama(?:re)?\\s+(.+)$"),
            Regex("^(?:ligar para|ligar|chamar)\\s+(.+)$"),
        )) {
            // The call patterns are anchored to the whole transcript, and group 1 is the contact.
            // "call anna" gives "anna". In the Turkish pattern the lazy group stops before an
            // optional case suffix, so "ahmeti ara" gives "ahmet". The German pattern strips a
            // trailing "an", so "rufe anna an" gives "anna".
            val m = pattern.find(t)
            if (m != null) {
                val contact = m.groupValues.getOrNull(1)?.trim() ?: continue
                // Names under two characters are skipped so that later patterns can try. Because
                // this Turkish pattern runs before the search one, any "X ara" whose captured name
                // has at least two characters becomes a call rather than a search.
                if (contact.length >= 2) return toolSet.callContact(contact)
            }
        }

        // ---- Send message ----
        val smsPattern = Regex("^(?:text|message|sms|send\\s+(?:a\\s+)?(?:message|text)\\s+to)\\s+(\\S+)(?:\\s+(.+))?$")
        val smsMatch = smsPattern.find(t)
        if (smsMatch != null) {
            // The recipient is group 1, a single non-space token. The body is group 2, which
            // groupValues returns as an empty string when the optional group did not match. "text
            // anna see you soon" becomes sendMessage("anna", "see you soon"); "text anna" becomes
            // sendMessage("anna", "").
            return toolSet.sendMessage(smsMatch.groupValues[1], smsMatch.groupValues[2].ifBlank { "" })
        }

        // ---- Show contact ----
        for (p in listOf(
            Regex("^(?:show|open|display)\\s+contact\\s+(.+)$"),
            Regex("^(?:zeige?\\s+kontakt|kontakt\\s+öffnen)\\s+(.+)$"),
        )) {
            val m = p.find(t)
            if (m != null) {
                val c = m.groupValues.getOrNull(1)?.trim() ?: continue
                // The same two-character minimum applies here. "show contact anna" calls
                // showContact("anna").
                if (c.length >= 2) return toolSet.showContact(c)
            }
        }

        // ---- Open URL ----
        for (p in listOf(
            Regex("^(?:go\\s+to|open|navigate\\s+to)\\s+((?:https?://)?\\S+\\.\\S+.*)$"),
            Regex("^(?:gehe zu|öffne)\\s+((?:https?://)?\\S+\\.\\S+.*)$"),
            Regex("^(?:ir a|abrir?)\\s+((?:https?://)?\\S+\\.\\S+.*)$"),
            Regex("^(?:aller à|ouvrir?)\\s+((?:https?://)?\\S+\\.\\S+.*)$"),
        )) {
            // The capture must contain a dot between non-space runs, so "open calculator" never
            // matches here and goes on to the app rules.
            val m = p.find(t)
            if (m != null) {
                val url = m.groupValues.getOrNull(1)?.trim() ?: continue
                // A capture containing a space is rejected. "open example.com now" yields
                // "example.com now" and falls through to the open-app patterns instead.
                if (url.contains('.') && !url.contains(' ')) return toolSet.openUrl(url)
            }
        }

        // ---- Open app by name ----
        for (pattern in listOf(
            Regex("^(?:open|launch|start|run)\\s+(.+)$"),
            Regex("^(.+?)\\s+aç$"),
            Regex("^öffne\\s+(.+)$"),
            Regex("^abre\\s+(.+)$"),
            Regex("^abri[ra]\\s+(.+)$"),
            Regex("^ouvre\\s+(.+)$"),
            Regex("^apri\\s+(.+)$"),
        )) {
            // When tryOpenApp returns null, the loop moves to the next pattern. If no pattern
            // opens an app, the text continues to web search and then to the fallback, where "open
            // calculator" is tried again whole.
            val m = pattern.find(t)
            if (m != null) {
                val appName = m.groupValues.getOrNull(1)?.trim() ?: continue
                val result = tryOpenApp(appName)
                if (result != null) return result
            }
        }

        // ---- Web search ----
        for (pattern in listOf(
            Regex("^(?:search\\s+(?:for\\s+)?|google\\s+|look\\s+up\\s+)(.+)$"),
            Regex("^(.+?)\\s+ara$"),
            Regex("^suche(?:\\s+nach)?\\s+(.+)$"),
            Regex("^busca[r]?\\s+(.+)$"),
            Regex("^(?:cherche|recherche)\\s+(.+)$"),
            Regex("^cerca\\s+(.+)$"),
            Regex("^pesquisa[r]?\\s+(.+)$"),
        )) {
            // The first group is the query, with at least two characters. "search for weather"
            // calls webSearch("weather"). The Turkish "ara" pattern here only receives text that
            // the call rule passed on.
            val m = pattern.find(t)
            if (m != null) {
                val query = m.groupValues.getOrNull(1)?.trim() ?: continue
                if (query.length >= 2) return toolSet.webSearch(query)
            }
        }

        // ---- Fallback: try to open as app ----
        val fallbackResult = tryOpenApp(t)
        // Reached only when no rule above returned. The whole transcript is offered as an app
        // name, so saying just an app's name can open it.
        if (fallbackResult != null) return fallbackResult

        // Returned when nothing matched or resolved. An empty transcript also ends here: every
        // pattern needs at least one character, and tryOpenApp rejects strings shorter than two.
        return context.getString(R.string.message_voice_command_not_understood)
    }

    /**
     * Try to resolve [query] as an application name and open it.
     * Returns the tool result string if an app was found, null otherwise.
     */
    private fun tryOpenApp(query: String): String? {
        // Empty and one-character queries return null without consulting the tool set.
        if (query.length < 2) return null
        // canOpenApp is checked first so that a miss returns null rather than an openApp result,
        // which lets matchAndExecute fall through to its remaining rules.
        return if (toolSet.canOpenApp(query)) toolSet.openApp(query) else null
    }
}
