<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<title>Linie 731</title>
</head>
<body>
<p><a href="info_bus_fr_tab.php">Zurück zur Übersicht</a></p>
<!-- MSTableType="nolayout" -->
<table border="1">
	<tr>
		<td colspan="3"><b>Linie RBO Nr. 731</b> nach Kleinau</td>
	</tr>
	<tr>
		<td colspan="2"><b>Haltestelle</b></td>
		<td><b>Abfahrt</b></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Gymnasium</font></td>
		<td><font size="2">16:15</font></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Talheim, Rathaus</font></td>
		<td><font size="2">16:35</font></td>
	</tr>
	<tr>
		<td colspan="2"><font size="2"> Kleinau, Dorfplatz</font></td>
		<td><font size="2">16:45</font></td>
	</tr>
</table>
<p>Änderungen vorbehalten.</p>
</body>
</html>
