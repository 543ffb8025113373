<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<title>Schulbusse</title>
</head>
<body>
<h2>Busfahrpläne: Mittagsfahrten nach der 6. Stunde</h2>
<p>Die Fahrpläne gelten ab dem ersten Schultag.</p>
<table border="1" width="100%">
	<tr>
		<td><font size="2"><b>Linie</b></font></td>
		<td><font size="2"><b>Ziel</b></font></td>
		<td><font size="2"><b>über</b></font></td>
		<td><font size="2">Busunternehmen</font></td>
	</tr>
	<tr>
		<td><font size="2"><a href="info_bus_721.php">721</a></font></td>
		<td><font size="2">Neustadt</font></td>
		<td><font size="2">Obersdorf</font></td>
		<td><font size="2">Reisedienst Huber</font></td>
	</tr>
	<tr>
		<td><font size="2"><a href="info_bus_722.php">722</a></font></td>
		<td><font size="2">Talheim</font></td>
		<td><font size="2">Bergfeld</font></td>
		<td><font size="2">Omnibus Maier</font></td>
	</tr>
</table>
</body>
</html>
