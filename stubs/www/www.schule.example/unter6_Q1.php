<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Klausurplan der Jahrgangsstufe 11</title></head>
<body>
<h2>Klausurplan der Jahrgangsstufe 11</h2>
<p>Die Termine werden von der Oberstufenkoordination gepflegt.</p>
<table border="1" cellspacing="0" cellpadding="2">
<tr><td colspan="6" align="center"><b>Termine - 2026/2027</b></td></tr>
<tr><td width="102">Woche ab</td><td align="center">Montag</td><td align="center">Dienstag</td><td align="center">Mittwoch</td><td align="center">Donnerstag</td><td align="center">Freitag</td></tr>
<tr><td width="102" height="30">12.10</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">d1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">m2</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">30.11</td><td width="129" valign="top" align="center">e1</td><td width="129" valign="top" align="center">ph1, c2</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">g/sk 1</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">14.12</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">b1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">inf1</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">&nbsp;<span><font size="1">Ferien</font></span></td><td width="102" height="30">21.12</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30"><span><font size="1">Ferien</font></span></td><td width="102" height="30" bgcolor="#FFF8C6">28.12</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">04.01</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">11.01</td><td width="129" valign="top" align="center">d2</td><td width="129" valign="top" align="center">d2</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">m1, e2</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">25.01</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">psy1</td><td width="129" valign="top" align="center">ev1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">spt1</td></tr>
<tr><td width="102" height="30">22.02</td><td width="129" valign="top" align="center">wr1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">geo2</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">29.03</td><td width="129" valign="top" align="center">c1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">ku 2</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
</table>
<table><tr><td valign="top"><font size="1">Stand: 14.12.2026 &ndash; Angaben ohne Gew&auml;hr</font></td></tr></table>
</body>
</html>
