<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Elterninformation</title></head>
<body>
<div class="kopf"><b>Terminplan</b></div>
<p>letzte Aktualisierung: 02.09.2026</p>
<table>
<tr><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>16.09.2026</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>19.30</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>Elternabend der 5. Klassen</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>in der Aula</td></tr>
<tr><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>26.09.2026</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>18.00-20.00</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>Elternsprechabend</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>&nbsp;</td></tr>
<tr><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>14.10.2026 - 18.10.2026</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>&nbsp;</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>Betriebspraktikum der 9. Klassen</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>Ansprechpartnerin: Frau Berger</td></tr>
<tr><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>23.12.2026 - 08.01.2027</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>&nbsp;</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>Weihnachtsferien</td><td style='font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em'>&nbsp;</td></tr>
</table>
<div class="fuss">©</div></body></html>
