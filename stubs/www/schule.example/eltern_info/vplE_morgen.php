<!DOCTYPE html PUBLIC "-//W3C//DTD XHTML 1.0 Transitional//EN" "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd">
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8" />
<title>Elterninformation - Vertretungsplan</title>
<link rel="stylesheet" type="text/css" href="vpl.css" />
</head>
<body>
<div class="Kopfzeile">Elterninformation der Schule</div>
<div class="TextPlanart">Vertretungsplan für Mittwoch, 16.12.2026</div>
<table class="TabelleVertretungen">
<tr class="TitelZeileTabelleVertretungen"><th>Klasse</th><th>Std.</th><th>Vertretung</th><th>Fach</th><th>statt</th><th>Raum</th></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">2e1</td><td class="SpalteStunde">3</td><td class="SpalteVertretung">Fr. Lang</td><td class="SpalteFach">E</td><td class="SpalteStatt">Mül</td><td class="SpalteRaum">R203</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">6c</td><td class="SpalteStunde">1</td><td class="SpalteVertretung">vorgezogen</td><td class="SpalteFach">Ku</td><td class="SpalteStatt">Ber</td><td class="SpalteRaum">KuS</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">2m2</td><td class="SpalteStunde">1</td><td class="SpalteVertretung">entfällt</td><td class="SpalteFach">M</td><td class="SpalteStatt">Hub</td><td class="SpalteRaum"></td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">7a, 7c</td><td class="SpalteStunde">4</td><td class="SpalteVertretung">Hr. Weber</td><td class="SpalteFach">L</td><td class="SpalteStatt">Kra</td><td class="SpalteRaum">R108</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">7</td><td class="SpalteStunde">3</td><td class="SpalteVertretung">Hr. Weber</td><td class="SpalteFach">Mu</td><td class="SpalteStatt">Kra</td><td class="SpalteRaum">Aula</td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">10</td><td class="SpalteStunde">2</td><td class="SpalteVertretung">entfällt</td><td class="SpalteFach">Sk</td><td class="SpalteStatt">Ort</td><td class="SpalteRaum"></td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">10b, 10c</td><td class="SpalteStunde">6</td><td class="SpalteVertretung">entfällt</td><td class="SpalteFach">Ku</td><td class="SpalteStatt">Ber</td><td class="SpalteRaum"></td></tr>
<tr class="ZeileVertretungen"><td class="SpalteKlasse">10a</td><td class="SpalteStunde">5</td><td class="SpalteVertretung">Fr. Lang</td><td class="SpalteFach">M</td><td class="SpalteStatt">Hub</td><td class="SpalteRaum">R201</td></tr>
</table>
<p class="Fusszeile">&nbsp;</p>
<div class="Stand">Stand: 7:15 Uhr</div>
</body>
</html>
