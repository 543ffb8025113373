<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Klausurplan der Jahrgangsstufe 12</title></head>
<body>
<h2>Klausurplan der Jahrgangsstufe 12</h2>
<p>Die Termine werden von der Oberstufenkoordination gepflegt.</p>
<table border="1" cellspacing="0" cellpadding="2">
<tr><td colspan="6" align="center"><b>Termine - 2026/2027</b></td></tr>
<tr><td width="102">Woche ab</td><td align="center">Montag</td><td align="center">Dienstag</td><td align="center">Mittwoch</td><td align="center">Donnerstag</td><td align="center">Freitag</td></tr>
<tr><td width="102" height="30">07.12</td><td width="129" valign="top" align="center">m1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">d1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">&nbsp;<span><font size="1">Ferien</font></span></td><td width="102" height="30">21.12</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30"><span><font size="1">Ferien</font></span></td><td width="102" height="30" bgcolor="#FFF8C6">28.12</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td></tr>
<tr><td width="102" height="30">18.01</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">e1, f1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">b2</td></tr>
<tr><td width="102" height="30">08.03</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">rhe1</td><td width="129" valign="top" align="center">rhe1</td><td width="129" valign="top" align="center">&nbsp;</td><td width="129" valign="top" align="center">mu1</td></tr>
</table>
<table><tr><td valign="top"><font size="1">Stand: 14.12.2026 &ndash; Angaben ohne Gew&auml;hr</font></td></tr></table>
</body>
</html>
