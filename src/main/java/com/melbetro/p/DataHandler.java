/*
 * Stores and serves the app's glossary of school terms, its key/value settings, a single stored
 * parent-portal mail/password pair and cached web pages, all in one SQLite database reached
 * through SQLiteOpenHelper. One SQLiteDatabase reference is kept in a field and shared by every
 * method. Most methods reopen the database themselves before using it, but the parent-portal
 * methods and abfrage use whatever handle is currently in the field. The constructor fills the
 * glossary once, guarded by the setting key "gwupdate2", then adds any missing default settings,
 * makes sure the websites table exists and closes the helper. Later callers get rows back as lists
 * of strings, single strings, counts or a raw Cursor.
 */
package com.melbetro.p;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Wraps the helper and the shared database handle behind synchronized methods, so calls through
 * one instance run one at a time.
 */
public class DataHandler {
	public static final String DATABASE_NAME = " faecherDB ";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
	 * database; fresh installs only run onCreate.
	 */
	public static final int DATABASE_VERSION = 4;
	/**
	 * Used as the table argument of addEntry's insert, while the queries further down write
	 * Grundwissen directly into their SQL.
	 */
	public static final String TABLE_GRUNDWISSEN = " Grundwissen ";
	/**
	 * Settings table with one row per key: column was holds the key and zustand holds its value as
	 * text.
	 */
	public static final String TABLE_EINST = "einstellungen";
	/**
	 * Column names of the glossary table; onCreate declares them in this order, so select * rows
	 * carry the term at index 0, the description at 1, the subject at 2 and the class at 3, which
	 * the getString indices below depend on.
	 */
	public static final String BEGRIFF = "begriffe", BEDEUTUNG = "beschreibung",
			FACH = "fach", KLASSE = "klasse";

	/**
	 * Reassigned by every openRead and openWrite call and still refers to the last handle after
	 * close(), so methods that never call an open method themselves need one to have been called
	 * first.
	 */
	private SQLiteDatabase database;
	/**
	 * Created once in the constructor and kept for the instance's whole life; close() closes its
	 * database, but later getReadableDatabase or getWritableDatabase calls open it again.
	 */
	private DataBaseHelper dbHelper;

	/**
	 * SQLiteOpenHelper creates or upgrades the schema lazily, the first time one of its
	 * get…Database methods is called, not when this object is built.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		/**
		 * The null argument selects the default cursor factory.
		 */
		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Glossary table with no primary key and no unique constraint; duplicate terms are
			// kept out only by the sollEinfuegen check in addEntry.
			db.execSQL("create table Grundwissen (" + BEGRIFF + " TEXT(20), "
					+ BEDEUTUNG + " TEXT(200), " + FACH + " TEXT(20), "
					+ KLASSE + " TEXT(7));");
			// Keys and values are both untyped TEXT, so booleans and numbers are stored as strings
			// such as "true" or "-1".
			db.execSQL("create table einstellungen (was TEXT, "
					+ "zustand TEXT);");
			// Holds at most what addEPDaten inserts; the setters below update every row without a
			// where clause.
			db.execSQL("CREATE table elternportal (mail TEXT not null, passwort TEXT);");

		}

		/**
		 * Runs the same statement whatever oldVersion and newVersion are; the IF NOT EXISTS means
		 * databases that already have elternportal are left unchanged, and the other tables are
		 * never altered here.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("CREATE TABLE IF NOT EXISTS elternportal (mail TEXT, passwort TEXT);");
		}

	}

	/**
	 * The getter opens the database if it is not open yet, which also triggers onCreate or
	 * onUpgrade on first use.
	 */
	public synchronized void openWrite() {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Overwrites the shared field, so any method that runs later on this instance uses this
	 * handle.
	 */
	public synchronized void openRead() {
		database = dbHelper.getReadableDatabase();
	}

	// The methods are synchronized: a screen's worker thread may close the helper while the UI
	// thread reads through the same handler, and each call reopens it.
	public synchronized void close() {
		// Only the helper is closed; the field still points to the closed handle until the next
		// openRead or openWrite call replaces it.
		dbHelper.close();
	}

	/**
	 * The order matters: the glossary is seeded first, then the settings, then the websites table,
	 * and the helper is closed last, so a new instance leaves no database open.
	 */
	public DataHandler(Context context) {
		dbHelper = new DataBaseHelper(context);

		// Default value for each setting key; they are only written for keys that do not have a
		// row yet, so values the user has changed survive every later construction.
		String[][] standardEinstellungen = { { "ferienCountdown", "true" },
				{ "kuerzelvwerdenen", "true" }, { "super", "false" },
				{ "passi", "" }, { "benutzername", "internwdg" },
				{ "einmal", "true" }, { "jahrgang", "-1" }, { "klasse", "" },
				{ "lehrer", "false" }, { "lehrerkuerzel", "" },
				{ "lehrerkuerzelausgeschr", "" }, { "passiLehrer", "" },
				{ "nie zeigen", "false" }, { "Kindauswahl", "1" },
				{ "standardklassebenutzen", "false" },
				{ "stundenplanAutomatischSpeichern", "true" },
				{ "terminkalenderAutomatischSpeichern", "true" },
				{ "schulaufgabenplanAutomatischSpeichern", "true" },
				{ "vertretungsplanAutomatischSpeichern", "true" },
				{ "sprechstunndenplanAutomatischSpeichern", "true" },
				{ "inFerien", "false" }, { "Neuigkeiten", "gibtsNicht" } };
		String[] entry;
		// einstellungenLaden opens the database for reading, which on first install runs onCreate;
		// the marker row is missing there, so the whole glossary below is inserted once.
		if (einstellungenLaden("gwupdate2").equals("gibtsNicht")) {
			// Each addEntry call opens for writing again, so this first call only makes sure the
			// shared field is writable before the long run of inserts.
			openWrite();

			// Mathe
			addEntry(
					"Satz des Phytagoras",
					"Die Quadrate über den Katheten haben den gleichen Flächeninhalt wie das Quadrat über der Hypothenuse",
					"Mathe", "10");
			// Geo
			addEntry("Atmosphäre", "Lufthülle um die Erde", "Geografie", "5");
			addEntry(
					"Gradnetz",
					"Breitenkreis d.h. Linien, die die Erde parallel zum Äquator umziehen + Längenkreise, d.h. Linien die die beiden Pole miteinander verbinden",
					"Geografie", "5");
			addEntry("Höhenlinie",
					"Linien, die Punkte gleicher Höhe miteinander verbinden",
					"Geografie", "5");
			addEntry("Massstab",
					"Umrechnungsfaktor von der Karte in die Wirklichkeit ",
					"Geografie", "5");
			// The term is stored with its trailing space, so an exact lookup such as
			// angefragtes("Legende") without the space finds no row.
			addEntry("Legende ", "Erklärung aller Symbole und Farben am Kartenrand ",
					"Geografie", "5");
			addEntry("Exogene Kräfte ",
					"Kräfte, die die Erde von Außen verändern z.B Wind, Eis, Wasser ",
					"Geografie", "5");
			addEntry("Endogene Kräfte ",
					"Kräfte, die die Erde von Innen verändern z.B Vulkane, Erdbeben ",
					"Geografie", "5");
			addEntry("Gezeiten ",
					"regelmässiges Heben und Senken des Meeresspiegels an der Küste Ebbe-Flut ",
					"Geografie", "5");
			addEntry("Watt ",
					"Teil des Meeresbodens, der bei Ebbe trocken fällt und bei Flut überschwemmt wird ",
					"Geografie", "5");
			
			//Klasse 9
			// Information und Kommunikation
			// Daten und Datenbanken

			// Redundanz

			addEntry(
					"Redundanz und Konsistenz",
					"In manchen Tabellen wird die gleiche Information mehrfach gespeichert, man spricht hier von redundanten Daten. Diese Redundanz von Daten kann bei Änderungen zu Mehrdeutigkeiten und Fehlern (Anomalien) in der Datenbank führen, sie ist nicht mehr stimmig (inkonsistent).",
					"Informatik", "9");

			// Datentypen und Funktionen
			// Datentypen

			addEntry(
					"Datentypen",
					"Als konstante Werte werden in den Zellen eines Rechenblattes genau genommen nur Texte oder Zahlen gespeichert. Über die Formatierung einer Zelle kann man ihren Zahlenwert in einer Vielzahl verschiedener Datenformate darstellen, z.B. als Datum, Uhrzeit, Bruch oder Wahrheitswert.",
					"Informatik", "9");

			// Funktionsbegriff

			addEntry(
					"Zuordnungen und Funktionen",
					"Zuordnungen werden durch Zuordnungsvorschriften (Tabellen, Diagramme, Aussageformen) beschrieben. Eine Zuordnung heißt Funktion, wenn jedem Element der Ausgangsmenge höchstens ein Element der Zielmenge zugeordnet wird.",
					"Informatik", "9");

			// Mehrstellige Funktionen

			addEntry(
					"Mehrstellige Funktionen",
					"In der Informatik trifft man oft auf Funktionen mit zwei oder noch mehr Argumenten. Manche Funktionen kommen sogar mit einer beliebigen Anzahl von Argumenten zurecht. Bei zweistelligen Funktionen unterscheidet man zwischen Präfix- und Infixschreibweise.",
					"Informatik", "9");

			// Verkettung der Funktionen

			addEntry(
					"Verkettung von Funktionen",
					"Bei der Verkettung zweier Funktionen übernimmt eine Funktion den Wert einer anderen Funktion als Argument. Will man hierbei ein Zwischenergebnis mehrfach verwenden, kann man dies durch Einbau eines Datenverteilers erreichen.",
					"Informatik", "9");

			// Datenmanipulation und Datenschutz

			addEntry(
					"Datenmanipulation und Datenschutz",
					"Die Sprache SQL kann zum automatischen Einfügen (INSERT), Löschen (DELETE) bzw. Ändern (UPDATE) von Datensätzen eingesetzt werden. Zur Vermeidung unerwünschter Manipulationen werden in Datenbanksystemen Zugriffsrechte für Benutzer festgelegt. Es können z.B. Schreib- und Leserechte für Ausschnitte des Datenmodells (Views) vergeben werden.",
					"Informatik", "9");

			// Klasse 10

			// Objektorientierte Modellierung

			// Objekte

			addEntry(
					"Objekte",
					"Jedes Objekt wird durch seine Eigenschaften (Attribute) und mit ihren aktuellen Attributwerten und seine möglichen Methoden beschrieben. Jedes Objekt gehört zu einer Klasse. Auf Befehl können Objekte verschiedene Methoden ausführen. Oft müssen dazu ein oder mehrere Parameter mit übergeben werden.",
					"Informatik", "10");

			// Klassen

			addEntry(
					"Klassen",
					"Eine Klasse ist ein Konstruktionsplan für Objekte. Gehören zwei Objekte zu derselben Klasse, so besitzen sie dieselben Attribute und Methoden, können sich jedoch in ihren Attributwerten unterscheiden. Das Objekt ist konkret, die Klasse ist abstrakt.",
					"Informatik", "10");

			// Algorithmus

			addEntry(
					"Algorithmus",
					"Eine Verarbeitungsvorschrift, die aus einer endlichen Anzahl von eindeutig formulierten Befehlen besteht, sodass diese tatsächlich ausführbar sind, nennt man Algorithmus, Die einzelnen Operationen können Methodenaufrufe sein, die eventuell wieder selbst als Algorithmus dargestellt werden können.",
					"Informatik", "10");

			// Zustände

			addEntry(
					"Zustände",
					"Während seiner Lebensdauer kann ein Objekt verschiedene Zustände annehmen. Diese werden durch seine aktuellen Attributwerte beschrieben. Aktionen können Übergänge von einem Zustand in einen anderen Zustand auslösen.",
					"Informatik", "10");

			// Wertzuweisung

			addEntry(
					"Wertzuweisung",
					"Wertzuweisungen dienen der direkten Änderung eines Attribut- oder Variablenwertes. Der bisherige Wert geht dabei verloren. Sie haben in Java die Form: Bezeichner = Wert",
					"Informatik", "10");

			// Felder

			addEntry(
					"Felder",
					"Ein Feld fasst Elemente mit dem gleichen Datentyp zusammen. Über einen Index kann auf jedes Feldelement zugegriffen werden.",
					"Informatik", "10");

			// Klassenbeziehung und Vererbung
			// Klassenbeziehungen

			addEntry(
					"Klassenbeziehungen",
					"Beziehungen zwischen Klassen ermöglichen eine Interaktion zwischen den entsprechenden Objekten. Klassenbeziehungen werden unterschieden nach ihrer Multiplizität (1:1, 1:n oder n:m) und nach ihrer Richtung (unidirektional, bidirektional). ",
					"Informatik", "10");

			// Generalisierung

			addEntry(
					"Ober- und Unterklassen",
					"Klassen mit gemeinsamen Merkmalen können (als Unterklassen) zu einer allgemeineren, abstrakteren Oberklasse generalisiert werden. Die Unterklassen erben alle in der Oberklasse deklarierten Attribute und Methoden, diese können aber auch überschrieben werden.",
					"Informatik", "10");

			// Überschreiben

			addEntry(
					"Polymorphe Methoden",
					"Wenn eine Methode einer Oberklasse in ihren verschiedenen Unterklassen unterschiedlich überschrieben wird, sieht der Aufruf dieser Methoden zwar identisch aus, die Ausführung ist jedoch jeweils verschieden.",
					"Informatik", "10");

			// The klasse argument is stored as text, so filters later compare strings: "5" matches
			// only "5", not "05" or the number 5.
			addEntry("Abflussmenge", "Wasserführung eines Fließgewässers in m³/s.", "Geografie", "5");
			addEntry("absolute Feuchte", "Absoluter Wert des Wasserdampfgehaltes in der Luft (in g/cm³).", "Geografie", "11");
			addEntry("Absorption", "Prozess des in sich Aufnehmens, z.B. von Strahlung.", "Geografie", "5");
			addEntry("Agrarkolonisation", "Erschließung bisher ungenutzter Naturlandschaften für die Landwirtschaft, oft in Verbindung mit Siedlungsneugründungen.", "Geografie", "5");
			addEntry("Albedo", "Anteil der Sonnenstrahlung, der von der Erde reflektiert und zurückgestrahlt wird.", "Geografie", "11");
			addEntry("Anökumene", "Gebiete, die aufgrund extremer geographischer Bedingungen unbesiedelt sind.", "Geografie", "5");
			addEntry("Anthroposphäre", "Der vom Menschen gestaltete Raum", "Geografie", "5");
			addEntry("Antipassat", "Luftströmung, die meist polwärts gerichtet ist. Der Antipassat ist eine schwache aber in mächtiger Schicht auftretende Strömung über den Passatwinden.", "Geografie", "8");
			addEntry("Antizyklone", "Hochdruckgebiete mit absinkender Luftbewegung", "Geografie", "8");
			addEntry("arid", "Geographische Räume oder Klimate, in denen die mittlere Niederschlagsmenge niedriger ist als die potenzielle Verdunstmenge.", "Geografie", "5");
			addEntry("atmosphärische Zirkulation", "Globale Zirkulation und Austausch von unterschiedlich temperierten Luftmassen.", "Geografie", "8");
			addEntry("Beleuchtungszone", "Die Erde wird aufgrund unterschiedlicher Sonneneinfallswinkel in drei große Beleuchtungszonen gegliedert: Polarzone (flacher Einfallswinkel, Mittelbreiten und Tropen (steiler Einfallswinkel).", "Geografie", "5");
			addEntry("Bewässerungsfeldbau", "Form der landwirtschaftlichen Nutzung, bei der die Niederschläge nicht ausreichen. Meistens in Gebieten mit geringen Niederschlägen oder bei Pflanzen, die viel Wasser benötigen", "Geografie", "9");
			// This first "Biotop" row, subject Geografie and class 5, is the only one stored; the
			// later Biologie entry with the same term is skipped by sollEinfuegen.
			addEntry("Biotop", "Kleine, räumlich abgrenzbare Einheit des Lebensraums.", "Geografie", "5");
			addEntry("Bruttoinlandsprodukt(BIP)", "Wert sämtlicher Waren und Dienstleistungen, die während eines Jahres innerhalb eines Landes von In- und Ausländern produziert werden.", "Geografie", "10");
			addEntry("Bodendegradation", "Verschlechterung des Bodens durch landwirtschaftliche Übernutzung oder durch natürliche Einflüsse.", "Geografie", "8");
			addEntry("Bodenversalzung", "Durch Verdunstung von Bewässerungswasser bedingte Anreichung zuvor gelöster Salze im Oberboden.", "Geografie", "8");
			addEntry("boreale Zone", "Kaltgemäßigte bzw. kalte Klimazone. Typisch sind sehr kalte Winter, warme Sommer und geringe Niederschlagswerte.", "Geografie", "5");
			addEntry("Cash Crops", "Agrarische Produkte, die überwiegend für den Export bestimmt sind. Sie werden häufig großflächig auf Plantagen angebaut.", "Geografie", "11");
			addEntry("Corioliskraft", "Aus der Erdrotation resultierende Scheinkraft, die u. a. Winde und Meeresströmungen auf der Nordhalbkugel nach rechts und auf der Südhalbkugel nach links ablenkt.", "Geografie", "8");
			addEntry("Desertifikation", "Das Vordringen der Wüste in trockene Gebiete. Wird zum Teil durch falsche oder zu starke Nutzung der Wüstenrandgebiete durch den Menschen ausgelöst.", "Geografie", "6");
			addEntry("Emission", "Ausstoß von festen, flüssigen oder gasförmigen Schadstoffen aus Anlagen oder bei technischen Abläufen.", "Geografie", "10");
			addEntry("Erosion", "Abtragung und Transport von Boden und Gestein durch natürliche Kräfte von Wind, Wasser und Eis oder durch Bodenbewegung.", "Geografie", "9");
			addEntry("Föhn", "Warmer Fallwind, der vor allem in den Alpenregionen bekannt ist. Durch das Gebirge werden Luftmassen zum Auf- oder Absteigen gezwungen.", "Geografie", "11");
			addEntry("Gradientkraft", "Jene Kraft, die Luftmassen von hohem zu tiefem Druck in Bewegung setzt. Der entstehende Wind wird als Gradientwind bezeichnet.", "Geografie", "10");
			addEntry("humid", "In humiden Klimaten fällt mehr Niederschlag als verdunsten kann.", "Geografie", "5");
			addEntry("Humus", "Bei der Umwandlung und Zersetzung von abgestorbenem organischem Material durch Bodenlebewesen wird durch die Neubildung von Stoffen Humus produziert. Dieser beeinflusst durch sein Wasserhaltevermögen und seinen Nährstoffgehalt die ökologischen Funktionen des Bodens.", "Geografie", "5");
			addEntry("Hydrosphäre", "Bezeichnet die Wasserhülle der Erde und macht ca. 71% der Erdoberfläche aus.", "Geografie", "5");
			addEntry("Innertropische Konvergenzzone (ITC)", "In dieser Zone der inneren Tropen treffen die Passate der Nord- und Südhalbkugel zusammen.", "Geografie", "6");
			addEntry("Jetstream", "Zone orkanartiger Winde in der oberen Troposphäre im Bereich der planetarischen Frontalzone, wo sie durch starke Luftdruckgefälle hervorgerufen werden.", "Geografie", "11");
			addEntry("Kältegrenze", "Ackerbau kann nur bis zu einer bestimmten Temperatur betrieben werden. Ab der Kältegrenze ist die Wärmezufuhr zu gering, um (Nutz-)pflanzen reifen zu lassen.", "Geografie", "5");
			addEntry("Klimawandel", "Begriff, der die Veränderungen des globalen Klimas zusammenfasst.", "Geografie", "5");
			addEntry("Kohlenstoffkreislauf", "Erklärt den Zyklus des Kohlenstoffs in der Geosphäre.", "Geografie", "11");
			addEntry("Konvektion", "Vertikale Bewegung von Luftmassen, verursacht durch Erwärmung.", "Geografie", "10");
			addEntry("Kulturlandeschaft", "Vom Menschen insentiv umgestaltete Landschaft.", "Geografie", "5");
			addEntry("Landschaftszone (geographische Zone)", "Naturlandschaftlicher Großraum mit relativ einheitlichen Ökosystembedingungen, insbesondere basierend auf der klimatischen Gliederung der Erde.", "Geografie", "5");
			addEntry("latente Wärme", "Bei Aggregatzustandsänderungen umgesetzte, 'verborgene' Wärmemenge, die entweder aufgenommen oder abgegeben wird.", "Geografie", "10");
			addEntry("Lithosphäre", "Durch festes Gestein geprägter Teil der Erde. Die Lithosphäre umfasst die Erdkruste und den oberen Teil des Erdmantels.", "Geografie", "10");
			addEntry("Luftdruck", "Gewicht, das eine Luftsäule vom Erdboden bis zur Obergrenze der Atmosphäre auf eine bestimmte Fläche ausübt. Der Druck nimmt mit der Höhe ab und wird mit einem Barometer in der Einheit Hektopascal (hPa) gemessen.", "Geografie", "7");
			addEntry("Meeresströmungen", "Sie entstehen durch ständig in gleiche Richtung auf die Meeresoberfläche einwirkende Winde, die die Wassermassen in eine Tiefe von höchstens 150 Meter in Bewegung setzen.", "Geografie", "7");
			addEntry("Monsun", "Beständig wehende Winde, die im Jahresverlauf ihre Richtung um ca. 180 Grad ändern. Sie sind Ausgleichsströmungen zwischen sich wechselnden Luftdruckgegensätzen zwischen Festland und Meer.", "Geografie", "8");
			addEntry("Naturkatastrophe", "Außergewöhnliches Naturereignis mit hohen Personen- und Sachschäden.", "Geografie", "5");
			addEntry("Nomadismus", "Nicht sesshafte Lebensweise von Menschen innerhalb der Trockengebiete, in denen im Jahresverlauf das Futter- und Wasserangebot für deren Lebensgrundlage, die Viehherden, wechselt.", "Geografie", "9");
			addEntry("Ökosystem", "Eine aus Lebewesen sowie ihrer Umwelt bestehende Einheit, die sich im Gleichgewicht befindet.", "Geografie", "5");
			addEntry("Ozonschicht", "Die Ozonschicht in der Stratosphäre schützt das Leben weitgehend vor der energiereichen ultravioletten Strahlung der Sonne. Das Ozon ist in ca. 35 km Höhe besonders konzentriert.", "Geografie", "7");
			addEntry("Passatkreislauf", "Gechlossene tropische Luftzirkulation. Am Äquator steigen warme Luftmassen auf, kühlen ab und strömen in großer Höhe polwärts. Im Bereich der Wendekreise sinken sie zu Boden und strömen als Passate zum Äquator zurück. Hier werden sie erwärmt und steigen wieder auf.", "Geografie", "7");
			addEntry("Permafrostboden", "Ständig gefrorener Boden der polaren, subpolaren und borealen Zone, der nur in den Sommermonaten oberflächlich auftaut.", "Geografie", "11");
			addEntry("Rainwater Harvesting", "Bewässerungsmethode mit gesammelten Regenwasser z.B. durch Abflusskanäle oder Terassensysteme.", "Geografie", "9");
			addEntry("Sedimentation", "Ansammlung von Verwitterungs-, Abtragungs- und Bodenmaterial", "Geografie", "7");
			addEntry("Savanne", "Hauptvegetationsform der wechselfeuchten Tropen zwischen Wüste und tropischem Regenwald. Es gibt die Feuchtsavanne (hohe Gräser und Bäume), die Trockensavanne ( Gräser, Sträuche, vereinzelt Bäume) und die Dornsavanne (kurze Gräser).", "Geografie", "8");
			addEntry("Substitution", "Ersetzen von Gütern durch jeweils andere.", "Geografie", "8");
			addEntry("Taupunkt", "Punkt, an dem eine feuchte Luftmasse komplett gesättigt ist, also eine relative Luftfeuchtugkeit von 100% aufweist.", "Geografie", "11");
			addEntry("tropischer Regenwald", "Immergrüner Wald der immerfeuchten Tropen. Das Klima des Regenwaldes zeichnet sich durch hohe Temperaturen und Niederschläge aus. Charakteristisch sind Artenvielfalt und Stockwerkbau.", "Geografie", "5");
			addEntry("Tundra", "Überwiegend baumlose Steppe, die einen Übergang von der arktischen Kältewüsten zur Taiga bildet.", "Geografie", "5");
			addEntry("Vegetationszone", "Region mit einheitlichen Pflanzengesellschaften. Sie sind abhängig von den klimatischen Bedingungen und entsprechen daher weitgehend der Ausdehnung der Klimazonen.", "Geografie", "5");
			addEntry("Virtuelles Wasser", "Mathematisches Hilfsmittel zur Berechnung des realen Wasserverbrauchs (z.B. Herrstellung von Produkten, Transport).", "Geografie", "11");
			addEntry("Zenit", "Gedachter Punkt am Himmel, der sich senkrecht über dem Beobachtungspunkt an der Erboberfläche befindet", "Geografie", "6");
			
			
			//Biologie
			addEntry("ATP (Adenosintriphosphat)", "Wichtige Verbindung in allen lebenden Zellen als Energielieferant.", "Biologie", "10");
			addEntry("Agglutination", "Das Zusammenklumpen einzelner Partikel z.B. Bakterien. Das geschieht meist über Antikörper, die an Antigene auf der Oberfläche von in den Körper eingedrungenen Partikeln binden.", "Biologie", "9");
			addEntry("Aktivierungsenergie", "Energiebetrag, der erforderlich ist, um eine chemische Reaktion in Gang zu bringen. Katalysatoren setzen die Aktivierungsenergie herab.", "Biologie", "9");
			addEntry("Allel", "Allele sind zwei oder mehrere unterschiedliche Ausbildungsformen eines Gens. Ein Chromosom besitzt jeweils nur ein Allel", "Biologie", "8");
			addEntry("Aminosäure", "Aminosäuren sind die Bausteine der Proteine.", "Biologie", "8");
			addEntry("Antibiotika", "Aus Pilzen oder Actinomyceten und anderen Bakterien gewonnenen Substanzen, die andere Mikroorganismen in ihrer Entwicklung hemmen oder töten.", "Biologie", "6");
			addEntry("Anticodon", "An das Codon bindende Basentriplett der tRNA.", "Biologie", "11");
			addEntry("Antikörper", "Proteine, die spezifisch an eine bestimmte Substanz, nämlich ihr Antigen, binden. Alle Antikörper haben dieselbe Grundstruktur.", "Biologie", "10");
			addEntry("Atmung", "Als äußerer Vorgang Aufnahme von Sauerstoff in den Körper und Entfernung von Kohlenstoffdioxid. Als Vorgang im Inneren der Zellen Oxidation von Nahrungsstoffen zur Energiefreisetzung.", "Biologie", "11");
			addEntry("Autosomen", "Bezeichnung für alle Chromosomen eines Chromosomensatzes außer den Geschlechtschromosomen.", "Biologie", "11");
			addEntry("Basensequenzen der DNA", "Abfolge in den Nucleotiden enthaltenen Basen eines DNA-Moleküls.", "Biologie", "11");
			addEntry("Chromosom", "Im Zellkern befindliche fädige Struktur, die DNA enthält.", "Biologie", "11");
			addEntry("Codon", "Basentriplett der mRNA, welches die Information für eine Aminosäure liefert. Das entsprechende Basentriplett der DNA heißt Codogen, und das an das Codon bindende Basentriplett der tRNA Anticodon.", "Biologie", "11");
			addEntry("Crossing-over", "Genaustausch während der Überkreuzung von Nicht-Schwesterchromatiden homologer Chromosomen bei der Reduktionsteilung der Meiose.", "Biologie", "11");
			addEntry("diploid", "Mit doppeltem Satz von Chromosomen bzw. Genen versehen.", "Biologie", "11");
			addEntry("DNA", "engl: desoxyribonucleic acid; doppelsträngiges, schraubiges Makromolekül, welches als Erbsubstanz dient.", "Biologie", "11");
			addEntry("dominant", "Eigenschaft eines Allels, bei der Ausbildung des Phänotyps bestimmend zu wirken und das rezessive Allel in seiner Auswirkung zu unterdrücken.", "Biologie", "11");
			addEntry("Genotyp", "Gesamtheit der Gene, welche die in einem Erbgang interessierenden Merkmale bestimmen.", "Biologie", "11");
			addEntry("Gonosomen", "Chromosomen, die Gene zur Ausbildung des Geschlechts tragen.", "Biologie", "11");
			addEntry("Genom", "Gesamtheit der Gene in einer Zelle.", "Biologie", "11");
			addEntry("Genpool", "Gesamtheit aller Allele, die in einer Population verteilt auf ihre Individuen vorkommen.", "Biologie", "12");
			addEntry("haploid", "Mit einfachem Satz von Chromosomen bzw. Genen versehen.", "Biologie", "11");
			addEntry("hydrophil", "Wasser 'liebend', eine Hydrathülle bildend", "Biologie", "11");
			addEntry("hydrophob", "Wasser abweisend", "Biologie", "11");
			addEntry("Lichtreaktion", "Lichtabhängige Reaktionsfolgen der Fotosynthese, durch die Wasser gespalten, NADPH2 und ATP gebildet und Sauerstoff freigesetzt wird.", "Biologie", "11");
			addEntry("Lipide", "Sammelbezeichnung für alle wasserunlöslichen, aber in unpolaren Lösungsmitteln gut löslichen Verbindungen.", "Biologie", "11");
			addEntry("Meiose", "Vorgang, bei dem aus einer diploiden Mutterzelle haploide Tochterzellen entstehen. ", "Biologie", "11");
			addEntry("mRNA", "RNA, die bei der Transkription komplementär zu einem DNA-Strangabschnitt gebildet wird und damit die Information dieses Abschnitts enthält.", "Biologie", "11");
			addEntry("heterozygot", "Liegen in einem diploiden Genom ein Gen oder mehrere Gene in zwei verschiedenen Allelen vor, so bezeichnet man den Genotyp in Bezug auf diese Gene als heterozygot.", "Biologie", "11");
			addEntry("Mitose", "Kernteilung, bei der die Chromosomen unter dem Mikroskop erkennbar sind und gleichmäßig auf beide Tochterkerne verteilt werden.", "Biologie", "11");
			addEntry("Modifikation", "Individuum, das sich phänotypisch von anderen Individuen seiner Population als Folge von Umwelteinflüssen unterscheidet.", "Biologie", "11");
			addEntry("Phänotyp", "Das äußere Erscheinungsbild eines Individuums. An der Ausbildung der Merkmale sind Umwelteinflüsse und Gene beteiligt.", "Biologie", "11");
			addEntry("Polymerase-Ketten-Reaktion(PCR)", "Reaktion zur beliebigen Vermehrung von DNA-Stücken.", "Biologie", "11");
			addEntry("Population", "Alle artgleichen Individuen eines Gebiets. Beim Menschen spricht man auch von Bevölkerung.", "Biologie", "11");
			addEntry("Prokaryot", "Organismus ohne Zellkern", "Biologie", "11");
			addEntry("Proteine", "Makromoleküle die durch Verknüpfung von Aminosäuren entstehen.", "Biologie", "11");
			addEntry("Reduktionsteilung", "Erste Reifeteilung in der Meiose, bei der die Paare der homologen Chromosomen getrennt werden.", "Biologie", "11");
			addEntry("homozygot", "Liegen in einem diploiden Genom ein Gen oder mehrere Gene in je zwei gleichen Allelen vor, so bezeichnet man den Genotyp in Bezug auf diese Gene als homozygot.", "Biologie", "11");
			addEntry("Gen", "Ein bestimmter Teil des Genoms, der zur Ausbildung eines Merkmals beiträgt.", "Biologie", "11");
			addEntry("Reiz", "Einwirkung eines Faktors der Umwelt auf einen Organismus bzw. eine Zelle, die zu einer Reaktion führen kann.", "Biologie", "11");
			addEntry("Rekombination", "Entstehen neuer Genkombinationen, die der Selektion unterliegen. Die genetische Rekombination erfolgt bei der Meiose.", "Biologie", "12");
			addEntry("Restriktions-Enzym", "Enzym, das DNA an spezifischen Basensequenzen schneidet.", "Biologie", "11");
			addEntry("reverse Transkriptase", "Enzym, das RNA in DNA transkribiert.", "Biologie", "11");
			addEntry("rezessiv", "Eigenschaft eines Allels, bei der Ausbildung des Phänotyps nicht bestimmend zu wirken. Es wird in seiner Wirkung vom homologen dominanten Allel unterdrückt.", "Biologie", "11");
			addEntry("RNA", "Einsträngiges Makromolekül", "Biologie", "11");
			addEntry("RNA-Polymerase", "Enzym, das bei der Transkription RNA synthetisiert.", "Biologie", "11");
			addEntry("Sequenzierung der DNA", "Feststellung der Nucleotidabfolge der DNA.", "Biologie", "11");
			addEntry("Stoffwechsel", "Aufnahme, Umbildung und Abgabe von Stoffen durch den Organismus.", "Biologie", "6");
			addEntry("tRNA", "Kleineres RNA-Molekül, welches spezifisch eine Aminosäure bindet. Mit dem Anticodon bindet es bei der Proteinsynthese am Ribosom an das komplementäre Codon der mRNA.", "Biologie", "11");
			addEntry("Transformation", "Veränderung von Zellen durch Übertragung von isolierter DNA.", "Biologie", "12");
			addEntry("Transkription", "Übertragung der genetischen Information eines Gens, also eines DNA-Stücks, in mRNA.", "Biologie", "11");
			addEntry("Translation", "Übersetzung der Information der mRNA in die Aminosäure-Abfolge eines Polypeptids.", "Biologie", "11");
			addEntry("Vakuole", "Flüssigkeitsgefüllter Raum im Cytoplasma der Pflanzenzelle, der von einer Membran, dem Tonoplast, umgeben ist.", "Biologie", "8");
			addEntry("Variabilität", "Fähigkeit einer Art, Individuen mit unterschiedlichen Merkmalen auszubilden.", "Biologie", "12");
			addEntry("Zelle", "Kleinste lebensfähige Einheit. Alle Organismen sind aus Zellen und ihren Produkten aufgebaut.", "Biologie", "8");
			addEntry("Zygote", "Befruchtete Eizelle; entsteht aus der paarweisen Verschmelzung von Gameten.", "Biologie", "11");
			addEntry("absolute Altersbestimmung", "Datierung einer Gesteinsschicht durch Messung des Zerfalls radioaktiver Isotope, deren Zerfallsgeschwindigkeit bekannt ist.", "Biologie", "12");
			addEntry("adaptive Radiation", "Bildung zahlreicher Arten unterschiedlicher ökologischer Anpassung bei Neubesiedlung eines Lebensraums oder dessen neuartiger Nutzung in einem geologisch kurzen Zeitraum.", "Biologie", "12");
			addEntry("allopatrische Artbildung", "Artbildung infolge räumlicher Trennung von Populationen, also geografischer Isolation.", "Biologie", "12");
			addEntry("analoge Strukturen", "Strukturen gleicher Funktion, die einen unterschiedlichen Bauplan aufweisen und auf unterschiedliche Gene zurück zu führen sind.", "Biologie", "12");
			addEntry("Adaption", "Die im Laufe der Evolution durch Selektion zustande kommende Zweckmäßigkeit von Bau und Funktion der Lebewesen und ihrer Teile(Organe, Gewebe).", "Biologie", "12");
			// Skipped on insert because "Antibiotika" was already added above with class 6;
			// sollEinfuegen compares only the term, not subject or class.
			addEntry("Antibiotika", "Aus Pilzen oder Bakterien gewonnene Substanz, die andere Mikroorganismen in ihrer Entwicklung hemmen und töten.", "Biologie", "12");
			addEntry("Art", "Grundeinheit der Systematik, und damit der Klassifikation der Organismen.", "Biologie", "12");
			addEntry("aufspaltende Selektion", "Veränderung des Genpools durch besonders starke Verringerung der häufigsten Genotypen, z.B. infolge von Krankheiten.", "Biologie", "12");
			addEntry("Autotrophie", "Ernährungsweise von Organismen, die organische Stoffe aus anorganischen Stoffen herstellen.", "Biologie", "12");
			addEntry("Biodiversität", "Biologische Vielfalt innerhalb einer Art; Artenvielfalt auf der Erde oder in einem Biotop.", "Biologie", "12");
			addEntry("Biosphäre", "Teil der Erde, in dem Lebewesen vorkommen, d.h. die Gesamtheit aller Ökosysteme der Erde.", "Biologie", "12");
			// Not inserted: sollEinfuegen finds the identical term from the Geografie block and
			// returns false, so the glossary keeps a single Biotop row.
			addEntry("Biotop", "Lebensraum einer Lebensgemeinschaft mit charakteristischen Umweltfaktoren. Ein Biotop ist abgrenzbar von anderen Lebensräumen.", "Biologie", "12");
			addEntry("Destruenten", "Lebewesen, die organische Substanzen zu anorganischen Stoffen abbauen, die den Produzenten wieder zu Verfügung stehen.", "Biologie", "12");
			addEntry("endemisch", "Das Auftreten von Pflanzen- oder Tierarten in einer bestimmten Umgebung.", "Biologie", "12");
			addEntry("Enzym", "Katalysator des Stoffwechsels. Die meisten Enzyme sind Proteine, einige sind Ribonucleinsäuren(Ribozyme).", "Biologie", "11");
			addEntry("Eukaryot", "Organismus aus einer Zelle oder mehreren Zellen mit Zellkern und zahlreichen weiteren Organellen. Die Zellen von Eukaryoten können sich durch Mitose teilen.", "Biologie", "8");
			addEntry("Evolution", "Allgemein jede nicht umkehrbare Veränderung in der Natur. In der Biologie die Entstehung und allmähliche Veränderung der Lebewesen.", "Biologie", "12");
			addEntry("fertil", "fruchtbar, fähig Nachkommen hervorzubrigen", "Biologie", "12");
			addEntry("Fossilien", "Überreste von Lebewesen aus früheren erdgeschichtlichen Epochen.", "Biologie", "12");
			addEntry("Fotosynthese", "Aufbau organischer Stoffe aus anorganischen Molekülen (CO2, H2O) mithilfe von Lichtenergie.", "Biologie", "12");
			addEntry("Funktionswechsel", "Umbildung eines Organs im Evolutionsprozess, die über ein Zwischenstadium mit Doppelfunktion zu einer neuen Funktion des Organs führt.", "Biologie", "12");
			addEntry("genetische Rekombination", "Entstehung neuer Genotypen, die der Selektion unterliegen. Die genetische Rekombination erfolgt bei der Meiose.", "Biologie", "12");
			addEntry("genetische Separation", "Auftrennung des Genpools. Ist sie vollzogen, so liegen zwei getrennte Arten vor. Der Begriff Separation wird manchmal auch für die Geografische Isolation von Populationen verwendet.", "Biologie", "12");
			addEntry("Genfluss", "Austausch von Allelen zwischen weitgehend getrennten Teilpopulationen infolge der Wanderung einzelner Individuen. Genfluss kann die Auftrennung des Genpools der Teilpopulationen verhindern oder verzögern.", "Biologie", "12");
			addEntry("Genmutation", "Mutation, die auf ein Gen beschränkt bleibt und zur Änderung der Basensequenz der DNA führt. Durch Genmutationen entstehen neue Gene.", "Biologie", "12");
			addEntry("Genommutation", "Mutation, bei der sich die Anzahl eines Chromosomen oder eines Chromosomensatzes ändert. Wird ein Chromosomensatz halbiert oder vervielfacht, liegt Euploidie vor.", "Biologie", "12");
			addEntry("geographische Isolation", "Räumliche Trennung von Populationen einer Art, sodass kein gemeinsamer Genpool mehr besteht. Dies führt zur Bildung getrennter Arten.", "Biologie", "12");
			addEntry("Heterotrophie", "Ernährungsweise von Lebewesen, bei der organische Stoffe als Energie- und Kohlenstoffquelle genutzt werden. Heterotroph sind Tiere, Pilze, und die meisten Bakterien sowie etliche Arten höherer Pflanzen.", "Biologie", "12");
			addEntry("Homologie", "Strukturen unterschiedlicher Funktionen, die auf den gleichen Grundbauplan zurückgehen, werden als homologe Strukturen bezeichnet. Sie sind auf gleichartige Gene zurückzuführen.", "Biologie", "12");
			addEntry("innerartliche Selektion", "Sie kommt durch die Konkurrenz innerhalb der Population einer Art um Nahrung, Biotop und Geschlechtspartner zustande.", "Biologie", "12");
			addEntry("intraspezifische Evolution", "Evolutionsvorgänge, die zur Entstehung von Rassen, Unterarten und Arten führen.", "Biologie", "12");
			addEntry("Kapazität", "In der Ökologie Eigenschaft des Lebensraums einer Art, gekennzeichnet durch die maximale Populationsgröße der Art in einem Lebensraum.", "Biologie", "12");
			addEntry("Konvergenz", "Ausbildung einer ähnlichen Gestalt und Lebensweise aufgrund der Ausbildung einer ähnlichen ökologischen Nische durch nicht verwandte Arten, die in geografisch getrennten Gebieten leben.", "Biologie", "12");
			addEntry("K-Strategen", "Lebewesen mit hoher Konkurrenzfähigkeit, großer Behauptungsfähigkeit und meist langer Lebenserwartung, so genannte Platzhaltertypen. Sie besitzen zumeist relativ wenige Nachkommen und damit eine geringe Wachstumsrate.", "Biologie", "12");
			addEntry("Merkmal", "In der Genetik ist ein Merkmal eine durch die Wirkung von einem oder mehreren Genen hervorgerufene Eigenschaft im Phänotyp eines Individuums.", "Biologie", "11");
			addEntry("Mimese", "Nachahmung von Gegenständen durch Organismen zur Tarnung als Folge von Selektion.", "Biologie", "12");
			addEntry("Mimikry", "Nachahmung eines anderen Tieres zur Täuschung oder Abschreckung u.a. von Fressfeinden als Folge der Selektion.", "Biologie", "12");
			// Same term as the class 11 entry above, so this class 12 version is skipped and
			// gibKlasse("Modifikation") returns "11".
			addEntry("Modifikation", "Individuum, das sich phänotypisch von anderen Individuen seiner Population als Folge von Umwelteinflüssen unterscheidet.", "Biologie", "12");
			addEntry("Mutation", "Veränderung im Erbgut, die auf die Tochterzellen vererbt wird. In vielen Fällen werden Mutationen von Mutagenen ausgelöst, sie können aber auch auftreten, ohne dass die Einwirkung eines Mutagens erkennbar ist, dann bezeichnet man sie als Spontanmutation.", "Biologie", "12");
			addEntry("Nachhaltige Entwicklung", "Sie ist gekennzeichnet durch einen umweltverträglichen Umgang mit den natürlichen Ressourcen mit dem Ziel, wirtschaftliche Leistungsfähigkeit und soziale Sicherheit mit der langfristigen Erhaltung aller Lebensgrundlagen in Einklang zu bringen.", "Biologie", "12");
			addEntry("Nährstoffe", "Alle Stoffe, die der Ernährung von Lebewesen dienen. Dazu zählen die in Lebensmitteln enthaltenen energiereichen Nahrungsstoffe Proteine, Fette und Kohlenhydrate.", "Biologie", "12");
			addEntry("Ökologie", "Lehre vom 'Haushalt der Natur' bzw. den Wechselbeziehungen der Lebewesen zu ihrer Umwelt und untereinander.", "Biologie", "12");
			addEntry("Paläontologie", "Lehre von den Lebewesen der erdgeschichtlichen Vergangenheit, die als Fossilien erhalten geblieben sind.", "Biologie", "12");
			addEntry("Parasiten", "Lebewesen, die lebende Organismen befallen und ihre Nährstoffe aus dem Körpergewebe ihrer Wirte aufnehmen. Normalerweise töten sie den Wirt nicht.", "Biologie", "12");
			addEntry("Produzenten", "Organismen, die durch Fotosynthese oder Chemosynthese aus anorganischen Stoffen energiereiche organische Verbindungen herstellen.", "Biologie", "12");
			// "Prokaryot" without the period already exists, so this row is skipped as well; the
			// differing description does not matter to the check.
			addEntry("Prokaryot", "Organismus ohne Zellkern.", "Biologie", "12");
			addEntry("Protobionten", "Erste Lebewesen auf der Erde und Vorläufer von Zellen.", "Biologie", "12");
			addEntry("Punktualismus", "Ansicht, dass bei Entstehung neuer Arten eine Auftrennung des zuvor einheitlichen Genpools zu raschen Veränderungen führt, denen lange Zeit nur geringe Veränderungen folgten.", "Biologie", "12");
			addEntry("Rasse", "Teilpopulation, deren Individuen sich aufgrund mehrerer Merkmale von mindestens 75% der Individuen einer anderen Teilpopulation unterscheiden.", "Biologie", "12");
			addEntry("Reflex", "Automatische, relativ stereotyp ablaufende Bewegung, die durch einen bestimmten Reiz hervorgerufen und durch das Nervensystem gesteuert wird.", "Biologie", "12");
			addEntry("Revier", "Synonym: Territorium. Von Tieren gegen bestimmte oder alle Artgenossen verteidigtes Gebiet, in welchem sie ihre Nahrung erwerben, ihr Nest bauen, schlafen und sich fortpflanzen.", "Biologie", "12");
			addEntry("rezent", "Noch heute vorkommende Tier- und Pflanzenart, im Gegensatz zu ausgestorbenen Arten.", "Biologie", "12");
			addEntry("R-Strategen", "Lebewesen mit großer Nachkommenzahl bzw. hoher Wachstumsrate ihrer Populationen und oft kurzer Lebensdauer, die rasch ihren Lebensraum zu wechseln vermögen, so genannte Ausbreitungstypen.", "Biologie", "12");
			addEntry("Rudimente", "Durch Rückbildung eines Organs entstandene, in der Regel funktionslos gewordene Struktur.", "Biologie", "12");
			addEntry("Selektion", "Veränderung der Häufigkeit von Allelen im Genpool einer Population in Abhängigkeit von Umweltbedingungen. Dadruch erfolgt die Anpassung an diese.", "Biologie", "12");
			addEntry("Selektionsfaktoren", "Umweltfaktoren, die auf die Selektion Einfluss nehmen. Man unterscheidet abiotische und biotische Faktoren.", "Biologie", "12");
			addEntry("sexuelle Selektion", "Die innerartliche Konkurrenz um Geschlechtspartner führt zur sexuellen Selektion.", "Biologie", "12");
			addEntry("stabilisierende Selektion", "Der bestehende Genpool wird weitgehend konstant gehalten; sie ist oft bei konstanter Umwelt wirksam.", "Biologie", "12");
			addEntry("Stammbaum", "Darstellung der Abstammungsverhältnisse einer Organismengruppe.", "Biologie", "12");
			addEntry("Symbiose", "Zusammenleben von Arten in eingem Kontakt zu beidseitigem Vorteil.", "Biologie", "12");
			addEntry("sympatrische Artbildung", "Artbildung innerhalb eines Lebensraumes, verursacht durch Ausbildung einer biologischen Fortpflanzungsschranke.", "Biologie", "12");
			addEntry("transformierende Selektion", "Veränderung des Genpools bei sich verändernden Umweltbedingungen.", "Biologie", "12");
			addEntry("Übergangsformen", "Fossilien, die Merkmale verschiedener Klassen von Tieren oder Pflanzen aufweisen und am Beginn des Auftretens der neuen Klasse stehen. Im Falle von Tierarten spricht man von Brückentieren.", "Biologie", "12");
			addEntry("Umweltfaktor", "Einflussfaktor, dem ein Lebewesen in seiner Umwelt ausgesetzt ist. Man unterscheidet zwischen abiotischen Faktoren der unbelebten Welt (z.B. Licht, Temperatur und Feuchtigkeit) und den biotischen Faktoren (z.B. Parasiten, Krankheitserreger, Fressfeinde).", "Biologie", "12");
			addEntry("ungeschlechtliche Fortpflanzung", "Erzeugung von Nachkommen aus Körperzellen oder Sporen.", "Biologie", "12");
			// Skipped for the same reason; the stored Variabilität row keeps the class 12
			// description from the earlier entry.
			addEntry("Variabilität", "Eigenschaft einer Art, wonach die Ausbildung des Phänotyps unter dem Einfluss der Umwelt variiert.", "Biologie", "12");
			addEntry("Verdauung", "Spaltung der Nährstoffe in kleinere Moleküle mithilfe von Enzymen.", "Biologie", "12");
			addEntry("Zellatmung", "Energiefreisetzung durch Oxidation energiereicher Nährstoffe, z.B. Glukose, unter Bildung von Wasser und Kohlenstoffdioxid in den Mitochondrien.", "Biologie", "12");
			addEntry("zwischenartliche Selektion", "Sie kommt durch die ökologischen Beziehungen zwischen Arten zustande.", "Biologie", "12");
			//Erdkunde
			addEntry("Agglomeration", "Anhäufung, Zusammenballung. Eine städtische Agglomeration beschreibt einen Ballungs- oder Verdichtungsraum.", "Geografie", "12");
			// Skipped: "Anökumene" was stored earlier under Geografie class 5, so filtering
			// Geografie by class 12 does not list it.
			addEntry("Anökumene", "Gebiete, die aufgrund extremer geografischer Bedingungen unbesiedelt sind.", "Geografie", "12");
			addEntry("Ballungsräume", "Ein Ballungsraum zeichnet sich durch eine hohe Bevölkerungsdichte, eine räumliche Konzentration von Wohn- und Arbeitsplätzen und eine hoch entwickelte Infrastruktur aus.", "Geografie", "12");
			addEntry("Bevölkerungsdichte", "Durchschnittliche Zahl der Einwohner eines Gebiets pro Flächeneinheit.", "Geografie", "12");
			addEntry("Bevölkerungspolitik", "Die Bevölkerungspolitik umfasst politische Maßnahmen zur Beeinflussung der Bevölkerungszahl, besonders zur Eindämmung der durch ein starkes Bevölkerungswachstum entstandenen Probleme.", "Geografie", "12");
			addEntry("Binnenmigration", "Bevölkerungsbewegung (Migration) innerhalb von Staats- und Landesgrenzen.", "Geografie", "12");
			addEntry("Demographie", "Die Wissenschaft von der Struktur, Verteilung und Entwicklung der Bevölkerung.", "Geografie", "12");
			addEntry("Demographischer Wandel", "Begriff, der die Wandlung einer Bevölkerung beschreibt, indem sich die Verhältnisse der Altersklassen zueinander ändern.", "Geografie", "12");
			addEntry("Demokratie", "Staatsform, in der die Staatsbürger an den politischen Entscheidungen mitwirken.", "Geografie", "12");
			addEntry("Desurbanisierung", "Prozess der Entstädterung, bei dem Einwohner und Beschäftigtenzahlen in der Stadt zurückgehen.", "Geografie", "12");
			addEntry("Dienstleistungssektor", "Bereich der Wirtschaft, der nicht durch die Produktion von Gütern, sondern durch persönliche Leistungen geprägt ist. Dazu gehören z.B. Handel, Banken, Versicherungen und Verwaltung.", "Geografie", "12");
			addEntry("Disparitäten", "Jene Unterschiede in der Entwicklung von Staaten bzw. Regionen, die sich entscheidend auf Lebenserwartung, -chancen, -standard, qualität und -stil ihrer Bewohner auswirken.", "Geografie", "12");
			addEntry("endogen", "Von innen heraus", "Geografie", "12");
			addEntry("Entwicklungspolitik", "Die zentralen Aufgaben der Entwicklungspolitik sind die Verminderung der Massenarmut und Schaffung menschenwürdiger Lebensbedingungen.", "Geografie", "12");
			addEntry("Exogen", "Von außen heraus", "Geografie", "12");
			addEntry("Export", "Die Lieferung von Waren und Dienstleistungen ins Ausland", "Geografie", "12");
			addEntry("Fragmentierung", "Zersplitterung in Teile", "Geografie", "12");
			addEntry("Geburtenrate", "Zahl der Geburten pro 1000 Einwohner innerhalb eines bestimmten Zeitraums.", "Geografie", "12");
			addEntry("Gentrifizierung", "Soziale Aufwertung von Stadtgebieten durch Zuzug wohlhabender, investitionsfreudiger Menschen.", "Geografie", "12");
			addEntry("Gesamtfertilitätsrate", "Anzahl der Kinder, die in einer bestimmten Region von einer Frau im Durchschnitt geboren werden. Auch als Fruchtbarkeitsrate bezeichnet.", "Geografie", "12");
            addEntry("Globalisierung", "Bezeichnung für die weltweite Durchdringung von Märkten.", "Geografie","12");
			addEntry("Grundbedürfnisstrategie", "Strategie zur Sicherung des Mindestbedarfs, den ein Mensch zum Leben braucht.", "Geografie", "12");
			addEntry("Imperialismus", "Das Bestreben einer Großmacht, ihren politischen, militärischen und wirtschaftlichen Einflussbereich auszudehnen.", "Geografie", "12");
			addEntry("Import", "Einfuhr von Waren und Dienstleistungen aus dem Ausland.", "Geografie", "12");

			// The marker is written only after every entry, so if construction stops partway the
			// next instance seeds again; sollEinfuegen then skips the terms that already exist, so
			// a rerun adds only the ones that are missing.
			openWrite();
			database.execSQL("insert into " + TABLE_EINST
					+ " values('gwupdate2', 'true');");

		}
		// Each pair goes through einstellungenInitialisieren, which inserts only when the key
		// reads as missing; for example "jahrgang" gets "-1" on first install, and a value the
		// user later saved is kept.
		for (int i = 0; i < standardEinstellungen.length; i++) {
			entry = standardEinstellungen[i];
			einstellungenInitialisieren(entry[0], entry[1]);

		}

		// Created here rather than in onCreate, with IF NOT EXISTS, so it also appears in
		// databases created before this table existed and is harmless on every later construction;
		// it runs on the handle that the setting calls just above opened.
		database.execSQL("create table if not exists websites (link TEXT, "
				+ "source TEXT, speicherdatum TEXT);");

		// Callers of the parent-portal methods or abfrage must call openRead or openWrite after
		// construction, because those methods do not open the database themselves.
		close();
	}

	// prüft ob es einen Eintrag für die einstellung gibt; wenn nicht wird eine
	// initialisiert

	private void einstellungenInitialisieren(String einstellung, String wert) {
		// The lookup opens for reading and the insert opens for writing again, so this works even
		// while the shared field holds a closed handle.
		if (einstellungenLaden(einstellung).equals("gibtsNicht")) {
			openWrite();
			database.execSQL(String.format("insert into %s values('%s', '%s');",
					TABLE_EINST, einstellung, wert));
		}
	}

	/**
	 * Opens for writing itself, so it can be called at any time; the row is inserted only when no
	 * stored term is exactly equal to begriff.
	 */
	public synchronized void addEntry(String begriff, String beschreibung, String fach,
			String klasse) {

		// Must come before sollEinfuegen, which queries through the shared field and would
		// otherwise use whatever handle was there before.
		openWrite();
		if (sollEinfuegen(begriff)) {
			ContentValues cv = new ContentValues();

			cv.put(BEGRIFF, begriff);
			cv.put(BEDEUTUNG, beschreibung);
			cv.put(FACH, fach);
			cv.put(KLASSE, klasse);

			// The null column hack argument is allowed because the ContentValues are never empty
			// here; all four columns are always set.
			database.insert(TABLE_GRUNDWISSEN, null, cv);
		}
	}
	
	/**
	 * Must run once before the setters, because they only update existing rows and change nothing
	 * on an empty table; it uses the current handle, so the database has to be open for writing.
	 */
	public synchronized void addEPDaten()
	{
		/*LEEREN DATENSATZ ANLEGEN*/
		database.execSQL("INSERT INTO elternportal (mail, passwort) VALUES ('', '');");
		
	}
	
	/**
	 * Reads the first row the query returns and gives null when the table is empty; with several
	 * rows the setters have written the same mail into all of them, so any row gives the same
	 * value.
	 */
	public synchronized String getMailEP()
	{
		// The Cursor is closed on both branches before returning, so no cursor stays open after
		// the call.
		Cursor result = database.rawQuery("SELECT mail FROM elternportal;", null);
		if(result.moveToFirst())
		{
			String mail = result.getString(0);
			result.close();
			return mail;
		}
		else
		{
			result.close();
			return null;
		}
	}
	
	/**
	 * Same pattern as getMailEP but for the password column: the first row's value, or null when
	 * addEPDaten has never run.
	 */
	public synchronized String getPasswortEP()
	{
		Cursor result = database.rawQuery("SELECT passwort FROM elternportal;", null);
		if(result.moveToFirst())
		{
			String passwort = result.getString(0);
			result.close();
			return passwort;
		}
		else
		{
			result.close();
			return null;
		}
	}
	
	public synchronized void setPasswortEP( String passwort )
	{
		// Without a where clause every row is updated; String.valueOf turns a null argument into
		// the text "null" before binding.
		database.execSQL("UPDATE elternportal SET passwort = ?;",
				new Object[] { String.valueOf(passwort) });
	}
	

public synchronized void setMailEP(String mail)
{
	// Bound as a parameter, so characters such as quotes in the mail are stored as given; like
	// setPasswortEP it needs an open writable handle in the shared field.
	database.execSQL("UPDATE elternportal SET mail = ?;",
			new Object[] { String.valueOf(mail) });
	
}
	
	/**
	 * The scan is linear in the number of stored terms and compares with String.equals, so it is
	 * case-sensitive and includes spaces: "legende" or "Legende" are not found when "Legende " is
	 * stored.
	 */
	public synchronized boolean sollEinfuegen(String begriff) {
		// guckt ob der Begriff schon abgespeichert ist, wenn nicht soll er
		// eingefügt werden
		int anzahlZeilen = anzahlZeilen();
		// Shortcut for an empty table, such as the very first addEntry on install, so no query
		// over the terms is needed.
		if (anzahlZeilen == 0)
			return true;
		boolean rueck = true;
		String anfrage = "select begriffe from Grundwissen;";
		Cursor c = database.rawQuery(anfrage, null);
		// The loop does not stop at the first match; it visits every row, and rueck stays false
		// once any row has matched.
		if (c.moveToFirst()) {
			if (c.getString(0).equals(begriff)) {
				rueck = false;
			}
			while (c.moveToNext()) {
				if (c.getString(0).equals(begriff)) {
					rueck = false;
				}
			}
		}
		c.close();
		return rueck;
	}

	/**
	 * Counts every glossary row through Cursor.getCount on a select *, using the current shared
	 * handle without opening it.
	 */
	public synchronized int anzahlZeilen() {
		String anfrage = "select * from Grundwissen;";

		Cursor c = database.rawQuery(anfrage, null);
		int anzahl = c.getCount();
		c.close();
		return anzahl;

	}

	// gibt als Cursor alle Einträge des Fachs und der Klasse in zufälliger Reihenfolge
	public synchronized Cursor abfrage(String fach, String klasse) {
		String anfrage;
		String[] args;
		// The text "Alle" in either argument removes that filter; for example fach "Biologie" with
		// klasse "Alle" selects only the where fach = ? branch with args {"Biologie"}.
		if (klasse.equals("Alle")) {
			if (fach.equals("Alle")) {
				anfrage = "select * from Grundwissen order by random()";
				args = null;
			} else {
				anfrage = "select * from Grundwissen where fach = ? order by random()";
				args = new String[] { fach };
			}
		} else {
			if (fach.equals("Alle")) {
				anfrage = "select * from Grundwissen where klasse = ? order by random()";
				args = new String[] { klasse };
			} else {
				anfrage = "select * from Grundwissen where fach = ? and klasse = ? order by random()";
				args = new String[] { fach, klasse };
			}

		}
		// The caller owns the returned Cursor and must close it; it is read through the current
		// handle, so the database must be open and stay open while the cursor is used.
		return database.rawQuery(anfrage, args);
	}

	/**
	 * Returns only the terms, column 0, for the chosen subject and class, sorted alphabetically
	 * without regard to letter case, and an empty list when nothing matches.
	 */
	public synchronized ArrayList<String> gibAllesListe(String fach, String klasse) {
		ArrayList<String> rueck = new ArrayList<String>();
		Cursor c;

		String anfrage;
		String[] args;
		openRead();
		if (klasse.equals("Alle")) {
			if (fach.equals("Alle")) {
				// collate nocase applies to this sort only; the stored terms keep their original
				// case.
				anfrage = "select * from Grundwissen order by begriffe collate nocase";
				args = null;
			} else {
				anfrage = "select * from Grundwissen where fach = ? order by begriffe collate nocase";
				args = new String[] { fach };
			}
		} else {
			if (fach.equals("Alle")) {
				anfrage = "select * from Grundwissen where klasse = ? order by begriffe collate nocase";
				args = new String[] { klasse };
			} else {
				anfrage = "select * from Grundwissen where fach = ? and klasse = ? order by begriffe collate nocase";
				args = new String[] { fach, klasse };
			}
		}

		c = database.rawQuery(anfrage,
				args);
		// Reads the first row and then the rest, so an empty result gives an empty list rather
		// than null.
		if (c.moveToFirst()) {
			String eintrag = c.getString(0);
			rueck.add(eintrag);
			while (c.moveToNext()) {
				eintrag = c.getString(0);
				rueck.add(eintrag);
			}

		}

		c.close();

		return rueck;
	}

	/**
	 * Runs the same four queries as gibAllesListe but reads column 1, the description, so the
	 * description at index i belongs to the term at index i there whenever both calls return the
	 * rows in the same order.
	 */
	public synchronized ArrayList<String> gibAllesListeInfos(String fach, String klasse) {
		ArrayList<String> rueck = new ArrayList<String>();
		Cursor c;

		String anfrage;
		String[] args;
		openRead();
		if (klasse.equals("Alle")) {
			if (fach.equals("Alle")) {
				anfrage = "select * from Grundwissen order by begriffe collate nocase";
				args = null;
			} else {
				anfrage = "select * from Grundwissen where fach = ? order by begriffe collate nocase";
				args = new String[] { fach };
			}
		} else {
			if (fach.equals("Alle")) {
				anfrage = "select * from Grundwissen where klasse = ? order by begriffe collate nocase";
				args = new String[] { klasse };
			} else {
				anfrage = "select * from Grundwissen where fach = ? and klasse = ? order by begriffe collate nocase";
				args = new String[] { fach, klasse };
			}
		}

		c = database.rawQuery(anfrage, args);
		if (c.moveToFirst()) {
			// Index 1 is the description column, following the column order in onCreate.
			String eintrag = c.getString(1);
			rueck.add(eintrag);
			while (c.moveToNext()) {
				eintrag = c.getString(1);
				rueck.add(eintrag);
			}

		}

		c.close();

		return rueck;
	}

	/**
	 * Returns the description of the first row whose term equals begriff exactly; the term must be
	 * stored, because with no match the list is empty and get(0) throws IndexOutOfBoundsException.
	 */
	public synchronized String angefragtes(String begriff) {
		openRead();
		Cursor c = database.rawQuery("select * from Grundwissen where "
				+ "begriffe = ? ", new String[] { String.valueOf(begriff) });
		ArrayList<String> erg = new ArrayList<String>();
		if (c.moveToFirst()) {
			erg.add(c.getString(1));
		}
		c.close();
		// The list only ever holds the first matching row, so any later rows with the same term
		// are ignored.
		return erg.get(0);
	}

	/**
	 * Matches terms that contain wort anywhere, with SQLite LIKE, which ignores case for ASCII
	 * letters; for example wort "ose" finds "Meiose" and "Mitose". The query has no order by, so
	 * the order of the results is whatever SQLite returns.
	 */
	public synchronized ArrayList<String> suchanfrage(String wort, String fach) {
		Cursor c;
		openRead();
		// Only the subject can be filtered here; "Alle" skips it, and there is no class filter in
		// either branch.
		if (fach.equals("Alle"))
			c = database.rawQuery("select * from Grundwissen where "
					+ "begriffe like ?", new String[] { "%" + wort + "%" });
		else
			c = database.rawQuery("select * from Grundwissen where "
					+ "begriffe like ? and fach = ? ",
					new String[] { "%" + wort + "%", fach });
		ArrayList<String> ergebnis = new ArrayList<String>();
		if (c.moveToFirst()) {
			ergebnis.add(c.getString(0));
			while (c.moveToNext()) {
				ergebnis.add(c.getString(0));
			}
		}
		c.close();
		return ergebnis;
	}

	/**
	 * Same two queries as suchanfrage but reads the description column, so both lists follow the
	 * same row order whenever SQLite returns the same order for the same query.
	 */
	public synchronized ArrayList<String> suchanfrageInfos(String wort, String fach) {
		Cursor c;
		openRead();
		if (fach.equals("Alle"))
			c = database.rawQuery("select * from Grundwissen where "
					+ "begriffe like ?", new String[] { "%" + wort + "%" });
		else
			c = database.rawQuery("select * from Grundwissen where "
					+ "begriffe like ? and fach = ? ",
					new String[] { "%" + wort + "%", fach });
		ArrayList<String> ergebnisinfos = new ArrayList<String>();
		if (c.moveToFirst()) {
			ergebnisinfos.add(c.getString(1));
			while (c.moveToNext()) {
				ergebnisinfos.add(c.getString(1));
			}
		}
		c.close();
		return ergebnisinfos;
	}

	/**
	 * Counts matching rows with the same "Alle" rules as abfrage; for example fach "Informatik"
	 * and klasse "9" counts the rows with where fach = ? and klasse = ?.
	 */
	public synchronized int getAnzahlGW(String fach, String klasse) {
		Cursor c;
		openRead();
		if (klasse.equals("Alle"))
			if (fach.equals("Alle"))
				c = database.rawQuery("select * from Grundwissen ;", null);

			else
				c = database.rawQuery("select * from Grundwissen where "
						+ "fach = ?;", new String[] { fach });

		else if (fach.equals("Alle"))
			c = database.rawQuery("select * from Grundwissen where "
					+ "klasse = ?;", new String[] { klasse });

		else
			c = database.rawQuery("select * from Grundwissen where "
					+ "fach = ? and klasse = ?;",
					new String[] { fach, klasse });

		// The cursor is already created, so this second openRead does not change the query result;
		// the count is then taken by stepping through every row, which gives the same number as
		// getCount.
		int i = 0;
		openRead();
		if (c.moveToFirst()) {
			i++;
			while (c.moveToNext()) {
				i++;
			}
		}
		c.close();
		return i;
	}

	/**
	 * Returns the subject of the first row with exactly this term, or null when there is none; a
	 * null argument is bound as the text "null".
	 */
	public synchronized String gibFach(String begriff) {
		openRead();
		Cursor c = database.rawQuery("select * from Grundwissen where "
				+ "begriffe = ?;", new String[] { String.valueOf(begriff) });
		String rueck = null;
		if (c.moveToFirst()) {
			// Column index 2 is fach, following the column order in onCreate.
			rueck = c.getString(2);
		}
		c.close();
		return rueck;
	}

	/**
	 * Like gibFach but returns column 3, the class as stored text such as "11", or null when the
	 * term is not found.
	 */
	public synchronized String gibKlasse(String begriff) {
		openRead();
		Cursor c = database.rawQuery("select * from Grundwissen where "
				+ "begriffe = ?;", new String[] { String.valueOf(begriff) });
		String rueck = null;
		if (c.moveToFirst()) {
			rueck = c.getString(3);
		}
		c.close();
		return rueck;
	}

	/**
	 * Removes every row with exactly this term, so all its copies go at once; a later addEntry
	 * with the same term can then insert it again.
	 */
	public synchronized void loeschen(String begriff) {
		openWrite();
		database.delete("Grundwissen", BEGRIFF + "=?",
				new String[] { String.valueOf(begriff) });
	}

	// speichert eintrag in Tabelle EINSTELLUNGEN. Einstellung = Wert

	public synchronized void einstellungenSpeichern(String wert, String einstellung) {
		openWrite();
		// Updates only a key that already exists; a key that was never initialised is not created,
		// and no error is raised in that case.
		String sql = "update " + TABLE_EINST + " set zustand = ? where was = ?;";

		 // The value is bound first and the key second, matching the order of the two
		 // placeholders; for example einstellungenSpeichern("false", "ferienCountdown") sets that
		 // key to "false".
		 database.execSQL(sql, new Object[] { String.valueOf(wert), String.valueOf(einstellung) });
	}

	// gibt zustand der einstellung
	public synchronized String einstellungenLaden(String was) {
		// Opens for reading on every call, which also makes it the first method to open the
		// database during construction.
		openRead();
		Cursor c = database.rawQuery("select zustand from " + TABLE_EINST
				+ " where was = ?;", new String[] { String.valueOf(was) });

		String rueck = null;

		// Only the first matching row is read; if several rows share the key, any others are
		// ignored.
		if (c.moveToFirst()) {
			rueck = c.getString(0);

		} else {
			// A missing key gives the marker text "gibtsNicht", so a stored value equal to
			// "gibtsNicht" reads the same as a missing key.
			rueck = "gibtsNicht";

		}
		c.close();
		return rueck;

	}

	/**
	 * Arguments arrive as source, date, link, but the insert below binds them in the table's
	 * column order: link, source, date.
	 */
	public synchronized void websiteSpeichern(String source, String speicherdatum,
			String link) {
		openWrite();
		// Deleting first keeps at most one row per link, so saving the same link again replaces
		// its source and date instead of adding a second row.
		database.execSQL("delete from websites where link = ?;",
				new Object[] { String.valueOf(link) });
		database.execSQL("insert into websites values (?, ?, ?);",
				new Object[] { String.valueOf(link), String.valueOf(source),
						String.valueOf(speicherdatum) });
	}

	/**
	 * Returns the saved date text for the link, or the marker "keinerGespeichert" when the link
	 * was never saved.
	 */
	public synchronized String websiteSpeicherdatumLaden(String link) {
		openRead();
		String erg;
		String anfrage = "select speicherdatum from websites where link = ?;";
		Cursor c = database.rawQuery(anfrage, new String[] { String.valueOf(link) });
		if (c.moveToFirst()) {
			erg = c.getString(0);
			c.close();
			return erg;
		} else {
			c.close();
			return "keinerGespeichert";
		}
	}

	/**
	 * Returns the stored page source for the link, or "keinerGespeichert" when there is no row;
	 * callers tell the two apart only by this marker string.
	 */
	public synchronized String websiteLaden(String link) {
		openRead();
		String erg;
		Cursor c = database.rawQuery(
				"select source from websites where link = ?;",
				new String[] { String.valueOf(link) });
		if (c.moveToFirst()) {
			erg = c.getString(0);
			c.close();
			return erg;
		} else {
			c.close();
			return "keinerGespeichert";
		}

	}
}
