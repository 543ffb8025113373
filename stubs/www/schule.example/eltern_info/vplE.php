<!DOCTYPE html PUBLIC "-//W3C//DTD XHTML 1.0 Transitional//EN" "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd">
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8" />
<title>Elterninformation - Vertretungsplan</title>
<link rel="stylesheet" type="text/css" href="vpl.css" />
</head>
<body>
<div class="Kopfzeile">Elterninformation der Schule</div>
<div class="TextPlanart">Vertretungsplan für Dienstag, 15.12.2026</div>
<table class="TabelleMitteilung">
<tr><td class="TitelTabelleMitteilung">Mitteilungen</td></tr>
<tr><td class="TextMitteilung">Die Klassen 9a und 9b haben heute Wandertag.</td></tr>
</table>
<table class="TabelleVertretungen">
<tr class="TitelZeileTabelleVertretungen"><th>Klasse</th><th>Std.</th><th>Vertretung</th><th>Fach</th><th>statt</th><th>Raum</th></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">8a</td><td class="SpalteStunde">4</td><td class="SpalteVertretung">Hr. Weber</td><td class="SpalteFach">D</td><td class="SpalteStatt">Sch</td><td class="SpalteRaum">R012</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">7b</td><td class="SpalteStunde">5</td><td class="SpalteVertretung">Mül</td><td class="SpalteFach">E</td><td class="SpalteStatt">Sch</td><td class="SpalteRaum">R114</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">1d2</td><td class="SpalteStunde">3</td><td class="SpalteVertretung">entfällt</td><td class="SpalteFach">D</td><td class="SpalteStatt">Ber</td><td class="SpalteRaum"></td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">7b</td><td class="SpalteStunde">2</td><td class="SpalteVertretung">Raumtausch</td><td class="SpalteFach">M</td><td class="SpalteStatt">Hub</td><td class="SpalteRaum">R105</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">2ph1</td><td class="SpalteStunde">1</td><td class="SpalteVertretung">Mül</td><td class="SpalteFach">Ph</td><td class="SpalteStatt">Kra</td><td class="SpalteRaum">PhS</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">7a</td><td class="SpalteStunde">2</td><td class="SpalteVertretung">Müller</td><td class="SpalteFach">B</td><td class="SpalteStatt">Lan</td><td class="SpalteRaum">R110</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">10c</td><td class="SpalteStunde">6</td><td class="SpalteVertretung">entfällt</td><td class="SpalteFach">G</td><td class="SpalteStatt">Ort</td><td class="SpalteRaum"></td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse"></td><td class="SpalteStunde"></td><td class="SpalteVertretung">Lehrerkonferenz ab 14 Uhr</td><td class="SpalteFach"></td><td class="SpalteStatt"></td><td class="SpalteRaum">Aula</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">9a</td><td class="SpalteStunde">3</td><td class="SpalteVertretung">Wandertag</td></tr>
</table>
<p class="Fusszeile">&nbsp;</p>
<div class="Stand">Stand: 7:15 Uhr</div>
</body>
</html>
