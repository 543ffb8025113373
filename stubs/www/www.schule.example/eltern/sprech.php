<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Sprechstunden</title></head>
<body>
<p><font face=Arial size=4>Sprechstunden</font></p>
<p>Stand: 09.09.2019</p>
<table border=1>
<tr><td><b>Name</b></td><td><b>Vorname</b></td><td><b>Amtsbez.</b></td><td><b>Fächer</b></td><td><b>Tag</b></td><td><b>Zeit</b></td><td><b>Raum</b></td></tr>
<tr><td><font size=2>Berger</font></td><td><font size=2>Anna</font></td><td><font size=2>StRin</font></td><td><font size=2>Deutsch, Geschichte</font></td><td><font size=2>Dienstag</font></td><td><font size=2>10.15 - 11.00</font></td><td><font size=2>Raum 112</font></td></tr>
<tr><td><font size=2>Huber</font></td><td><font size=2>Thomas</font></td><td><font size=2>OStR</font></td><td><font size=2>Mathematik, Physik</font></td><td><font size=2>Donnerstag</font></td><td><font size=2>09.20 - 10.05</font></td><td><font size=2>Sprechzimmer 1</font></td></tr>
<tr><td><font size=2>Schmid</font></td><td><font size=2>Maria</font></td><td><font size=2>StDin</font></td><td><font size=2>Englisch, Französisch</font></td><td><font size=2>Montag</font></td><td><font size=2>11.15 - 12.00</font></td><td><font size=2>Raum 204</font></td></tr>
</table>
<p>Termine nach Vereinbarung über das Sekretariat.</p>
</body>
</html>
